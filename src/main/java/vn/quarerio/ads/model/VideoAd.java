/*
 * Mutable bean for a video ad, filled through setters and read through getters; it holds the
 * nested TrackingEvent, the list of TrackingTime and the VideoEmbed. Object and list fields start
 * null and the booleans false, so a part the ad lacks reads as null rather than as empty. The list
 * getters return the stored lists themselves, so a caller's changes show up in the ad.
 */
package vn.quarerio.ads.model;

import java.util.ArrayList;

/**
 * A video ad as the ad server describes it: the video, its buttons, overlay and tracking.
 */
public class VideoAd {

	private String videoUrl;
	private String videoThumb;
	/**
	 * Has a setter but no getter, so nothing can read this value back from the bean.
	 */
	private int videoDuration;
	private boolean skipable;
	private boolean autoPlay;
	private boolean autoClose;
	/**
	 * Raw HTML, stored as given without any check.
	 */
	private String skipButtonHtmlContent;
	private int timeDisplaySkipButton;
	/**
	 * Raw HTML like the skip button content, stored unchecked.
	 */
	private String overlayHtmlContent;
	private int timeDisplayOverlayAds;
	private TrackingEvent trackingEvent;
	/**
	 * Stored in the order given; nothing sorts it by time.
	 */
	private ArrayList<TrackingTime> trackingTimes;
	private VideoEmbed videoEmbed;
	/**
	 * null until set, so a caller must check before iterating it.
	 */
	private ArrayList<String> impressionUrls;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoThumb() {
		return videoThumb;
	}

	public void setVideoThumb(String videoThumb) {
		this.videoThumb = videoThumb;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	public boolean isSkipable() {
		return skipable;
	}

	public void setSkipable(boolean skipable) {
		this.skipable = skipable;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public String getSkipButtonHtmlContent() {
		return skipButtonHtmlContent;
	}

	public void setSkipButtonHtmlContent(String skipButtonHtmlContent) {
		this.skipButtonHtmlContent = skipButtonHtmlContent;
	}

	public int getTimeDisplaySkipButton() {
		return timeDisplaySkipButton;
	}

	public void setTimeDisplaySkipButton(int timeDisplaySkipButton) {
		this.timeDisplaySkipButton = timeDisplaySkipButton;
	}

	public String getOverlayHtmlContent() {
		return overlayHtmlContent;
	}

	public void setOverlayHtmlContent(String overlayHtmlContent) {
		this.overlayHtmlContent = overlayHtmlContent;
	}

	public int getTimeDisplayOverlayAds() {
		return timeDisplayOverlayAds;
	}

	public void setTimeDisplayOverlayAds(int timeDisplayOverlayAds) {
		this.timeDisplayOverlayAds = timeDisplayOverlayAds;
	}

	public TrackingEvent getTrackingEvent() {
		return trackingEvent;
	}

	public void setTrackingEvent(TrackingEvent trackingEvent) {
		this.trackingEvent = trackingEvent;
	}

	/**
	 * Returns the stored list, not a copy.
	 */
	public ArrayList<TrackingTime> getTrackingTimes() {
		return trackingTimes;
	}

	public void setTrackingTimes(ArrayList<TrackingTime> trackingTimes) {
		this.trackingTimes = trackingTimes;
	}

	public VideoEmbed getVideoEmbed() {
		return videoEmbed;
	}

	public void setVideoEmbed(VideoEmbed videoEmbed) {
		this.videoEmbed = videoEmbed;
	}

	public ArrayList<String> getImpressionUrls() {
		return impressionUrls;
	}

	public void setImpressionUrls(ArrayList<String> impressionUrls) {
		this.impressionUrls = impressionUrls;
	}
}
