/*
 * Single-method callback: a success flag plus the VideoAd for the request.
 */
package vn.quarerio.ads.video;

import vn.quarerio.ads.model.VideoAd;

/**
 * Receives the result of a video ad request made by {@link VideoAdsLoader}.
 */
public interface PreMidPostCallback {
	void getPreMidPostVideoAdsCallback(boolean result, VideoAd videoAd);
}
