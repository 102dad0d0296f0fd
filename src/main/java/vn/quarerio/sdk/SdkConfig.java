/*
 * Reads the settings file from the app's assets into the properties object that AdUtils hands out,
 * and stores the screen size in the AdsConfig singleton for later ad requests. loadProperties
 * should run before anything reads those properties.
 */
package vn.quarerio.sdk;

import android.content.Context;
import android.util.Size;

import java.io.InputStream;

import vn.quarerio.ads.config.AdsConfig;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.DeviceInfo;

/**
 * Loads the SDK settings and caches device values for the ad requests.
 */
public class SdkConfig {

	/** The settings file in the app's assets: server (the ad server base URL) and refcode. */
	private static final String SETTINGS_FILE = "quarerio.properties";

	// Control flag read by the launcher; its usual path runs while it is false
	public static boolean configured;

	public static void loadProperties(Context context) {
		try {
			InputStream in = context.getAssets().open(SETTINGS_FILE);
			try {
				// Properties.load only puts the keys the file holds, so a key missing from the
				// file keeps any value the object already has.
				AdUtils.getProperties(context).load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Every failure, a missing asset included, is only logged, so callers get no signal
			// and the properties keep their earlier contents.
			AdUtils.loge(e);
		}
	}

	public static void setDeviceSizeCacheData(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo(context);
		AdsConfig.getIntance().setDeviceSize(new Size(deviceInfo.getWidth(), deviceInfo.getHeight()));
	}

	public static long getTimeMiliseconds() {
		return System.currentTimeMillis();
	}
}
