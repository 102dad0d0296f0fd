/*
 * Process-wide singleton for the SDK's server traffic. getAdsUrl merges device defaults with
 * caller parameters into a query string, optionally encrypted through AdUtils. Tracking runs on a
 * daemon Timer that startTracking creates once, and each send starts its own thread, so callers
 * never wait on the network. The session key stays fixed for the life of the instance.
 */
package vn.quarerio.ads.util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import vn.quarerio.ads.config.AdsConfig;

/**
 * The SDK's requests to the ad server: ad URLs, tracking and events.
 */
public class QuareRioApi {

	/**
	 * 30 min × 60 s × 1000 ms = 1,800,000 ms between tracking runs.
	 */
	private static final long TRACKING_PERIOD = 30 * 60 * 1000;

	private static QuareRioApi instance;

	private final Context context;
	private final DeviceInfo deviceInfo;
	/**
	 * One random key per instance, sent with every tracking request.
	 */
	private final String sessionKey = UUID.randomUUID().toString();
	private Timer trackingTimer;

	private QuareRioApi(Context context) {
		this.context = context;
		this.deviceInfo = new DeviceInfo(context);
	}

	public static synchronized QuareRioApi getQuareRioAPI(Context context) {
		if (instance == null) {
			// The first caller's context wins and later ones are ignored; keeping the application
			// context means the singleton holds no activity.
			instance = new QuareRioApi(context.getApplicationContext());
		}
		return instance;
	}

	public static String getRefcode(Context context) {
		return AdUtils.getProperties(context).getProperty("refcode");
	}

	public String getAdsUrl(String type, Map<String, String> params, boolean encrypt) {
		Map<String, String> query = getDefaultParameters();
		// Caller parameters overwrite defaults with the same key; the LinkedHashMap keeps the
		// default keys first and appends new ones in order.
		query.putAll(params);
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> param : query.entrySet()) {
			if (data.length() > 0) {
				data.append('&');
			}
			// Only values are encoded, keys are used as is, e.g. refcode "a b" gives
			// refcode=a%20b; a null value, such as a missing refcode, is written as the text null.
			data.append(param.getKey()).append('=').append(Uri.encode(param.getValue()));
		}
		// Plain concatenation, so the server property must carry its own trailing separator;
		// without a server property the URL is just the type.
		String url = AdUtils.getProperties(context).getProperty("server", "") + type;
		if (!encrypt) {
			return url + "?" + data;
		}
		try {
			// The whole query becomes one data parameter.
			return url + "?data=" + AdUtils.encryptUrlData(data);
		} catch (Exception e) {
			AdUtils.loge(e);
			// If encryption fails, the URL is returned with no query at all.
			return url;
		}
	}

	public Map<String, String> getDefaultParameters() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Read from the properties on every call, not cached.
		params.put("refcode", getRefcode(context));
		params.put("package", deviceInfo.getPackageName());
		params.put("device", deviceInfo.getAndroidID());
		params.put("adsid", AdsConfig.getIntance().getAdsID());
		params.put("screen", deviceInfo.getScreenSize());
		params.put("language", deviceInfo.getDeviceLanguage());
		params.put("network", deviceInfo.getNetworkType());
		return params;
	}

	public synchronized void startTracking() {
		// Only the first call creates the timer; later calls, such as every AdsService start, do
		// nothing.
		if (trackingTimer == null) {
			// A daemon timer never keeps the process alive, and delay 0 runs the first task at
			// once.
			trackingTimer = new Timer(true);
			trackingTimer.schedule(new TrackingTimerTask(this), 0, TRACKING_PERIOD);
		}
	}

	public void sendTrackingInfo() throws IOException {
		new TrackingRequestThread(this, deviceInfo.getPackageName(), deviceInfo.getAndroidID(),
				sessionKey, "tracking").start();
	}

	public void sendTrackingDownload(String key, String url) throws IOException {
		new EventRequestThread(this, key, url).start();
	}

	/**
	 * Sends the event type "view" with the slot id as its value, on a new thread.
	 */
	public void sendAdSlotView(String adSlotId) {
		new EventRequestThread(this, "view", adSlotId).start();
	}
}
