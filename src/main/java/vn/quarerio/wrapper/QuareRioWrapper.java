/*
 * Keeps two interstitial ads that share one request. showAtEndAds starts loading in the
 * constructor, with a ReloadAdsListener. showAds is loaded on demand with a listener chosen per
 * call. show always loads a fresh ad into showAds. showAtEnd uses the preloaded ad when it is
 * ready and otherwise loads into showAds.
 */
package vn.quarerio.wrapper;

import android.content.Context;

import vn.quarerio.ads.AdsRequest;
import vn.quarerio.ads.InterstitialAds;

/**
 * Shows interstitial ads for the app: one shown as soon as it loads and one
 * preloaded to be shown at the end.
 */
public class QuareRioWrapper {

    private final InterstitialAds showAds;
    private final InterstitialAds showAtEndAds;
    private final AdsRequest request;

    public QuareRioWrapper(Context context) {
        showAds = new InterstitialAds(context);
        showAtEndAds = new InterstitialAds(context);
        request = new AdsRequest();
        // The listener is set before loadAds so the preload's callbacks have a receiver from the
        // start.
        showAtEndAds.setAdsListener(new ReloadAdsListener(this, request));
        showAtEndAds.loadAds(request);
    }

    /**
     * These package-level static accessors let the listener classes reach the wrapper's ads.
     */
    static InterstitialAds getShowAds(QuareRioWrapper wrapper) {
        return wrapper.showAds;
    }

    static InterstitialAds getShowAtEndAds(QuareRioWrapper wrapper) {
        return wrapper.showAtEndAds;
    }

    /**
     * Loads an ad and shows it once it has loaded
     */
    public void show() {
        // Each call replaces the listener, so only the last one set on showAds hears the load.
        showAds.setAdsListener(new ShowOnLoadListener(this));
        showAds.loadAds(request);
    }

    /**
     * Shows the preloaded ad, or loads one and shows it when it is not ready
     */
    public void showAtEnd() {
        if (showAtEndAds.isReady()) {
            showAtEndAds.show();
            return;
        }
        showAds.setAdsListener(new InterstitialShowListener(this));
        showAds.loadAds(request);
    }
}
