/*
 * Sends one event to a server as an HTTP GET on a background thread. It starts from the tracker's
 * default parameters, adds the action and payload, joins them into a query URL and checks only
 * that a 200 response body parses as JSON; nothing from the reply is kept.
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

class EventRequestThread extends Thread {
	/**
	 * Constants decoded once at class load, used as the two parameter keys, the URL prefix and the
	 * status log text.
	 */
	private final static String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	final String action;
	final String payload;
	final QuareRioApi tracker;

	EventRequestThread(QuareRioApi tracker, String action, String payload) {
		this.tracker = tracker;
		this.action = action;
		this.payload = payload;
	}

	/** Reverses the XOR masking of the string table. */
	private static String decode(String s) {
		// Each char is XORed with a key that repeats every five positions, e.g. index 7 gives 7 %
		// 5 = 2 and key 108; applying it twice returns the input.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 5;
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
			// These puts replace any default entry that has the same key.
			parameters.put(strings[1], action);
			parameters.put(strings[0], payload);
			StringBuilder joiner = new StringBuilder(strings[3]);
			// Parameters are appended in the map's iteration order; only values are URI-encoded,
			// keys go in as they are.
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
			// Any status other than 200 is logged and the body is never read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				AdUtils.log(strings[2] + response.getStatusLine().getStatusCode() + "");
				return;
			}
			String jsonString = EntityUtils.toString(response.getEntity());
			try {
				// The parsed object is dropped; this only checks that the body is valid JSON.
				new JSONObject(jsonString);
			} catch (JSONException e) {
				AdUtils.loge(e.getMessage());
				return;
			}
		} catch (Exception e) {
			// Network, I/O and other failures end the thread after logging; nothing is rethrown.
			AdUtils.loge(e);
		}
	}
}
