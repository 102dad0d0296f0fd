/*
 * One time-keyed tracking URL; VideoAd keeps a list of them as trackingTimes.
 */
package vn.quarerio.ads.model;

/**
 * A url requested when playback reaches a given second.
 */
public class TrackingTime {

	/**
	 * Nothing here checks the range of the time value.
	 */
	private int time;
	private String url;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
