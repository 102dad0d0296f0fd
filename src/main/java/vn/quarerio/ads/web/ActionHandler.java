/*
 * Base for click handling: handle routes a clicked URL by prefix or suffix, and subclasses
 * override the close and restore hooks for their placement. The context must be set, normally by
 * AdContainer.setClickHandler, before handle reaches the download or browser branch.
 */
package vn.quarerio.ads.web;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import vn.quarerio.ads.download.FileDownloader;
import vn.quarerio.ads.util.AdUtils;

/**
 * Takes the links clicked in an ad page: the SDK's own close, restore and
 * request links, app downloads, and any other link, which opens in the browser.
 */
public abstract class ActionHandler {

	public static final String CLOSE_LINK = "quarerio://close";
	public static final String RESTORE_LINK = "quarerio://restore";
	public static final String REQUEST_LINK = "quarerio://request?url=";

	protected Context context;
	protected Handler handler = new Handler(Looper.getMainLooper());

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Checks run in this order and the first match wins; every branch returns true, so any URL
	 * that reaches here counts as handled.
	 */
	public boolean handle(String url) {
		if (url.startsWith(CLOSE_LINK)) {
			return handleCloseAction();
		}
		if (url.startsWith(RESTORE_LINK)) {
			return handleRestoreViewAction();
		}
		if (url.startsWith(REQUEST_LINK)) {
			new Thread(new JsonRequestTask(this, Uri.decode(url.substring(REQUEST_LINK.length())))).start();
			return true;
		}
		// Only a URL that ends exactly in .apk matches; one with a query after it, such as
		// x.apk?v=1, goes to the browser.
		if (url.endsWith(".apk")) {
			String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
			// The URL's last path segment is used as the download title.
			new FileDownloader(url, Uri.parse(url).getLastPathSegment(), directory, context).start();
			return true;
		}
		AdUtils.openUrlByBrowser(context, url);
		return true;
	}

	/**
	 * The default hooks only consume the link; subclasses give close and restore their effect.
	 */
	protected boolean handleCloseAction() {
		return true;
	}

	protected boolean handleRestoreViewAction() {
		return true;
	}
}
