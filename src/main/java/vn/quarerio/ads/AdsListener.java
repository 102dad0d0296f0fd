/*
 * Callbacks an Ads unit fires, each passing the unit itself, so one listener can serve several
 * units.
 */
package vn.quarerio.ads;

/**
 * Receives the events of an Ads unit.
 */
public interface AdsListener {

	void onAdsClosed(Ads ads);

	void onAdsFailedToLoad(Ads ads, ErrorCode errorCode);

	void onAdsLoaded(Ads ads);

	void onAdsOpened(Ads ads);

	void onLeaveApplication(Ads ads);
}
