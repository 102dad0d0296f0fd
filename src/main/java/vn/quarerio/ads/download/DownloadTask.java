/*
 * Abstract Runnable base for an app download started from an ad. start runs the subclass's run on
 * a new thread and posts a toast to the main thread; the subclass reports back through
 * onDownloadComplete or onDownloadFailed, which send tracking on fresh threads and, on failure,
 * open the ad URL in the browser. Helpers turn a title into a file name and follow redirects to
 * the final URL.
 */
package vn.quarerio.ads.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.DeviceInfo;
import vn.quarerio.ads.util.QuareRioApi;

/**
 * Base of an app download started from an ad: runs on its own thread, tells the
 * user with toasts, reports the result and falls back to the browser on failure.
 */
public abstract class DownloadTask implements Runnable {

	/**
	 * Cap on hops in resolveRedirectUrl; going past it throws ProtocolException.
	 */
	private static final int MAX_REDIRECTS = 20;

	// Control flags read by the download logic; false unless set elsewhere
	public static boolean active;
	public static boolean valid;

	protected String url;
	protected String title;
	protected String downloadDirectory;
	protected Context context;
	protected String downloadUrl;
	protected File downloadFile;
	protected Exception downloadError;
	protected Notification notification;
	protected NotificationManager notificationManager;
	protected int notificationId;
	DeviceInfo deviceInfo;
	QuareRioApi quareRioApi;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownloadTask(String url, String title, String downloadDirectory, Context context) {
		this.url = url;
		this.title = title;
		this.downloadDirectory = downloadDirectory;
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same URL always gives the same notification id; different URLs can share one if
		// their hashes collide.
		this.notificationId = url.hashCode();
		this.deviceInfo = new DeviceInfo(context);
		this.quareRioApi = QuareRioApi.getQuareRioAPI(context);
	}

	/**
	 * A safe file name from a title: letters, digits, '.', '-' and '_' stay, the rest become '_'.
	 */
	protected String normalizeFileName(String name) {
		// Example: "My App 2.0!" becomes "My_App_2.0_", since the spaces and the '!' are each
		// replaced.
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * Follows the HTTP redirects of a url and returns the url they end at.
	 */
	protected String resolveRedirectUrl(String url) throws IOException {
		String current = url;
		for (int hop = 0; hop < MAX_REDIRECTS; hop++) {
			HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
			// Redirects are followed by hand so that each hop is counted against MAX_REDIRECTS.
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			try {
				int code = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				// Any code outside 300..399, or a 3xx without Location, ends the chain at the
				// current URL; a 404 is returned the same way.
				if (code < 300 || code >= 400 || location == null) {
					return current;
				}
				current = new URL(new URL(current), location).toString();
			} finally {
				// Runs on both the return and the continue path, so every hop's connection is
				// closed.
				connection.disconnect();
			}
		}
		// Reached only after 20 redirects; the message holds the starting URL, not the last one.
		throw new ProtocolException("Too many redirects: " + url);
	}

	public void start() {
		new Thread(this).start();
		// Posted to the main looper, so the toast is shown on the UI thread whichever thread calls
		// start.
		handler.post(new LanguageToastRunnable(this));
	}

	protected void onDownloadComplete() {
		handler.post(new ToastRunnable(this));
		// Tracking is network work, so it runs on its own thread and never blocks the caller.
		new Thread(new TrackingSendRunnable(this)).start();
	}

	protected void onDownloadFailed() {
		new Thread(new TrackingSendFallbackRunnable(this)).start();
		// Opens the original ad url, not the resolved downloadUrl.
		AdUtils.openUrlByBrowser(context, url);
	}
}
