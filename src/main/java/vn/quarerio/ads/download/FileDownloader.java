/*
 * Downloads a file for an ad link through the system DownloadManager, either directly or by first
 * fetching a page and extracting the file URL from it. run() first looks for a cached, unexpired
 * download recorded in shared preferences, and if that lookup fails it registers a completion
 * receiver and then chooses how to fetch. The chosen URL goes to startDownload, which enqueues the
 * request and stores its id. The receiver reads that id, the manager and itself back through the
 * static accessors.
 */
package vn.quarerio.ads.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import vn.quarerio.ads.util.HttpHelper;
import vn.quarerio.ads.util.AdUtils;

public class FileDownloader extends DownloadTask {
	public static final String TAG;
		
	private DownloadManager mDownloadManager;
	private Long mDownloadId = -1L;	
	private final BroadcastReceiver mReceiver;
    SharedPreferences mPrefs;
	
    /**
     * Holds 16 entries decoded once at class load, and the code below uses each one by index.
     */
    private static final String[] lookupStrings;

    static {
        TAG = decode("");
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] strings = new String[16];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        lookupStrings = strings;
    }

    // Each character is XORed with a key that repeats every five positions
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }
	
	public FileDownloader(String url, String title, String destinationDir, Context context) {
		super(url, title, destinationDir, context);

        // Preferences and the DownloadManager are obtained here, so the constructor must run on a
        // Context that supplies that service.
        mPrefs = context.getSharedPreferences(lookupStrings[3], Context.MODE_PRIVATE);
		mDownloadManager = (DownloadManager) context.getSystemService(lookupStrings[4]);
		mReceiver = new DownloadCompleteReceiver(this, context);
	}

    /**
     * Package-level accessors so the completion receiver can read this instance's private state.
     */
    static Long getDownloadId(FileDownloader downloader) {
        return downloader.mDownloadId;
    }

    static DownloadManager getDownloadManager(FileDownloader downloader) {
        return downloader.mDownloadManager;
    }

    static BroadcastReceiver getReceiver(FileDownloader downloader) {
        return downloader.mReceiver;
    }

	private void startDownload(String apkUrl) throws Exception {
		// The temp-file branch below cuts four characters from this name, so the suffix must keep
		// it at least four characters long or substring throws.
		String fileName = normalizeFileName(title) + lookupStrings[1];
		File directory = new File(downloadDirectory);
		if (!directory.exists()) {
            // A failure to create the directory is ignored; the exists() check after it falls back
            // to a temp file in the cache directory.
            try{
			directory.mkdirs();
            }
		catch(Exception e)
		{}

    }
		if (directory.exists())
			downloadFile = new File(downloadDirectory, fileName);
		else
			downloadFile = File.createTempFile(fileName.substring(0, fileName.length() - 4), lookupStrings[2], context.getCacheDir());

		// Any earlier file at the target path is removed before the new download is enqueued to
		// that path.
		if (downloadFile.exists())
			downloadFile.delete();

		//Download the file using the download manager
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl))
				.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
				.setAllowedOverRoaming(false)
				.setDescription(title)
				.setDestinationUri(Uri.parse(lookupStrings[0] + downloadFile.toString()));
		// The id is kept so the completion receiver can match the broadcast to this download.
		mDownloadId = mDownloadManager.enqueue(request);
	}
	
	protected void handleResponse(HttpGet request, HttpResponse response) throws Exception {
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		try {
			is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are rejoined with a separator so the patterns can match across the
				// original line breaks.
				sb.append(line).append(lookupStrings[5]);
			}
			Pattern p = Pattern.compile(lookupStrings[7]);
			Matcher m = p.matcher(sb.toString());
			boolean isFound = m.find();

			if (!isFound) {
				AdUtils.openUrlByBrowser(context, url);
				return;
			}

			// The second, case-insensitive pattern searches only the fragment found by the first,
			// and its group 1 is taken as the file URL.
			p = Pattern.compile(lookupStrings[6], Pattern.CASE_INSENSITIVE);
			m = p.matcher(m.group(0));
			isFound = m.find();
			if (!isFound) {
				AdUtils.openUrlByBrowser(context, url);
				return;
			}
			startDownload(m.group(1));
		} finally {
				try {
					// A failure while closing is logged, not thrown, so it cannot hide the outcome
					// of the try block.
					is.close();
				} catch (Exception e) {
					AdUtils.loge(e);
				}
		}
	}
	
	@Override
	public void run() {
		boolean isValid = DownloadTask.valid;

		// Each break check leaves this block and falls through to a fresh download, as does any
		// exception such as a missing key or bad JSON.
		check:
		try 
		{
				JSONObject jsonIgnoredLinks;

            downloadUrl = resolveRedirectUrl(url);
			// Cached entries are keyed by the hash of the resolved URL's text, so different URLs
			// that resolve to the same target share one entry.
			String hashCode = Integer.toString(downloadUrl.hashCode());
				jsonIgnoredLinks = new JSONObject(mPrefs.getString(lookupStrings[9], lookupStrings[13]));

		if(!isValid) {
            if (jsonIgnoredLinks.isNull(hashCode)){
                break check;
            }
            jsonIgnoredLinks = new JSONObject(jsonIgnoredLinks.getString(hashCode));
				}

			String timeKey = lookupStrings[8];
			if(!isValid){
				if(!jsonIgnoredLinks.getBoolean(timeKey)){
					break check;
				}
				timeKey = lookupStrings[15];
			}

            Long ignoredTime = jsonIgnoredLinks.getLong(timeKey);

            // An entry counts for six hours (21,600,000 ms): a timestamp T saved three hours ago
            // gives expiry T+21,600,000, which is later than now, so comparison is 1.
            long expiryTime = ignoredTime + 1000*60*60*6;
            long now = System.currentTimeMillis();
            int comparison = expiryTime < now ? -1 : (expiryTime == now ? 0 : 1);
            if(!isValid){
                if(comparison <= 0){
                    break check;
                }
                // Within the six hours the download is only treated as finished if the recorded
                // file is still on disk.
                downloadFile = new File(jsonIgnoredLinks.getString(lookupStrings[10]));
                comparison = downloadFile.exists() ? 1 : 0;
            }
            if(comparison == 0){
                break check;
            }
            onDownloadComplete();
            return;
		} catch (Exception e) {
			// Missing or unusable cached state: start the download again
		}

		//Register the download receiver before starting
		context.registerReceiver(mReceiver, new IntentFilter(lookupStrings[14]));

		try {
			//A resolved url with the matching suffix is downloaded directly
			if(isValid || downloadUrl.endsWith(lookupStrings[12])){
				startDownload(downloadUrl);
				return;
			}
			
			//Otherwise check the content type returned by the source url
			HttpClient client = HttpHelper.newDefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			String contentType = response.getEntity().getContentType() == null ? null : response.getEntity().getContentType().getValue();
			if(contentType == null){
				AdUtils.openUrlByBrowser(context, url);
				return;
			}
			//A matching content type means the source url itself is downloaded
			if (contentType.contains(lookupStrings[11])) {
				startDownload(url);
				return;
			}
			
			//Otherwise the page has to be parsed to find the file url
			handleResponse(request, response);
		} catch (Exception e) {
			// The exception is stored before onDownloadFailed runs so that the failure handler can
			// read it.
			downloadError = e;
			onDownloadFailed();
			return;
		}
	}

}
