/*
 * Sends one tracking request as an HTTP GET on a background thread. It takes the tracker's default
 * parameters, adds the app id, device id, session key, event name and one fixed value from its own
 * table, then joins them into a query URL. A 200 reply is parsed only to check that it is JSON,
 * and every failure is logged rather than thrown.
 */
package vn.quarerio.ads.util;

import android.net.Uri;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class TrackingRequestThread extends Thread{
	/**
	 * Eight constants decoded at class load: parameter keys, the fixed parameter value, the URL
	 * prefix and the status log text.
	 */
	private final static String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	final QuareRioApi tracker;
	final String appId;
	final String deviceId;
	final String sessionKey;
	final String eventName;


	TrackingRequestThread(QuareRioApi tracker, String appId, String deviceId, String sessionKey, String eventName) {
		this.tracker = tracker;
		this.appId = appId;
		this.deviceId = deviceId;
		this.sessionKey = sessionKey;
		this.eventName = eventName;
	}

	/** Reverses the XOR masking of the string table. */
	private static String decode(String s) {
		// Same XOR scheme as the other request thread but with different keys, e.g. index 4 uses
		// 53, so the two tables cannot be swapped.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars).intern();
	}


	@Override
	public void run() {
		try {
			Map<String, String> parameters = tracker.getDefaultParameters();
			parameters.put(strings[6], appId);
			parameters.put(strings[1], deviceId);
			parameters.put(strings[3], sessionKey);
			// This value comes from the table, not from the constructor, so it is the same in
			// every request.
			parameters.put(strings[0], strings[5]);
			parameters.put(strings[7], eventName);
			StringBuilder joiner = new StringBuilder(strings[4]);
			// Keys are appended raw and values URI-encoded, in whatever order the map iterates.
			for (Map.Entry<String, String> item : parameters.entrySet()) {
				joiner.append("")
						.append(item.getKey())
						.append("")
						.append(Uri.encode(item.getValue()));
			}
			String url = joiner.toString();
			HttpGet get = new HttpGet(url);
			HttpClient client = HttpHelper.newDefaultHttpClient();
			HttpResponse response = client.execute(get);
			// On a non-200 status only the code is logged and the thread ends.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				AdUtils.log(strings[2] + response.getStatusLine().getStatusCode() + "");
				return;
			}
			String jsonString = EntityUtils.toString(response.getEntity());
			try {
				// Parsed only to check the body; the object is not used.
				new JSONObject(jsonString);
			} catch (JSONException e) {
				AdUtils.loge(e);
				return;
			}
		} catch (Exception e) {
			AdUtils.loge(e);
		}

	}
}
