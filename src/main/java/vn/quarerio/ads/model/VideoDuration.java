/*
 * Holder of a length split into hours, minutes and seconds; it has only setters and no
 * normalising, so 90 seconds stays 90 and is not read back here.
 */
package vn.quarerio.ads.model;

/**
 * The length of a video in hours, minutes and seconds.
 */
public class VideoDuration {

	private long hours;
	private long mins;
	private long seconds;

	public void setHours(long hours) {
		this.hours = hours;
	}

	public void setMins(long mins) {
		this.mins = mins;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}
}
