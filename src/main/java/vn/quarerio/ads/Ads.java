/*
 * Contract for an ad unit: load it with a request, report to a listener, poll readiness and stop a
 * load.
 */
package vn.quarerio.ads;

/**
 * An ad unit that is requested with an AdsRequest and reports to an AdsListener.
 */
public interface Ads {

	boolean isReady();

	void loadAds(AdsRequest adsRequest);

	void setAdsListener(AdsListener adsListener);

	void stopLoading();
}
