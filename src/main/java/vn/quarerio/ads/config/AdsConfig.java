/*
 * Lazily created process-wide holder; QuareRioApi reads adsID into the adsid parameter of every ad
 * request.
 */
package vn.quarerio.ads.config;

import android.util.Size;

/**
 * Values the SDK caches at run time: the advertising id and the device size.
 */
public class AdsConfig {

	private static AdsConfig instance;

	/**
	 * Requests send this initial value until setAdsID is called.
	 */
	private String adsID = "";
	/**
	 * null until setDeviceSize is called.
	 */
	private Size deviceSize;

	/**
	 * synchronized so that concurrent first calls create a single instance; the setters are not
	 * synchronized.
	 */
	public static synchronized AdsConfig getIntance() {
		if (instance == null) {
			instance = new AdsConfig();
		}
		return instance;
	}

	public String getAdsID() {
		return adsID;
	}

	public void setAdsID(String adsID) {
		this.adsID = adsID;
	}

	public Size getDeviceSize() {
		return deviceSize;
	}

	public void setDeviceSize(Size deviceSize) {
		this.deviceSize = deviceSize;
	}
}
