/*
 * Plain holder of one URL per playback event, filled through setters; VideoAd carries one as its
 * trackingEvent. Every field starts null, so an event the ad does not define reads as null and a
 * caller must check before requesting it. The paired events (mute and unmute, pause and resume)
 * have separate URLs, so each direction is reported on its own. Nothing here checks or fires the
 * URLs; whoever reads them does the requests.
 */
package vn.quarerio.ads.model;

/**
 * The urls requested when the user or the player acts on a video ad.
 */
public class TrackingEvent {

	private String muteEventUrl;
	private String unmuteEventUrl;
	private String pauseEventUrl;
	private String resumeEventUrl;
	private String fullScreenEventUrl;
	private String closeEventUrl;
	private String skipEventUrl;
	private String finishEventUrl;

	public String getMuteEventUrl() {
		return muteEventUrl;
	}

	public void setMuteEventUrl(String muteEventUrl) {
		this.muteEventUrl = muteEventUrl;
	}

	public String getUnmuteEventUrl() {
		return unmuteEventUrl;
	}

	public void setUnmuteEventUrl(String unmuteEventUrl) {
		this.unmuteEventUrl = unmuteEventUrl;
	}

	public String getPauseEventUrl() {
		return pauseEventUrl;
	}

	public void setPauseEventUrl(String pauseEventUrl) {
		this.pauseEventUrl = pauseEventUrl;
	}

	public String getResumeEventUrl() {
		return resumeEventUrl;
	}

	public void setResumeEventUrl(String resumeEventUrl) {
		this.resumeEventUrl = resumeEventUrl;
	}

	public String getFullScreenEventUrl() {
		return fullScreenEventUrl;
	}

	public void setFullScreenEventUrl(String fullScreenEventUrl) {
		this.fullScreenEventUrl = fullScreenEventUrl;
	}

	public String getCloseEventUrl() {
		return closeEventUrl;
	}

	public void setCloseEventUrl(String closeEventUrl) {
		this.closeEventUrl = closeEventUrl;
	}

	public String getSkipEventUrl() {
		return skipEventUrl;
	}

	public void setSkipEventUrl(String skipEventUrl) {
		this.skipEventUrl = skipEventUrl;
	}

	public String getFinishEventUrl() {
		return finishEventUrl;
	}

	public void setFinishEventUrl(String finishEventUrl) {
		this.finishEventUrl = finishEventUrl;
	}
}
