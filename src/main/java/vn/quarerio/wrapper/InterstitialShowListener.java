package vn.quarerio.wrapper;

import vn.quarerio.ads.Ads;
import vn.quarerio.ads.AdsListener;
import vn.quarerio.ads.ErrorCode;

class InterstitialShowListener
        implements AdsListener {

    final QuareRioWrapper wrapper;

    InterstitialShowListener(QuareRioWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void onAdsClosed(Ads ads) {
    }

    public void onAdsFailedToLoad(Ads ads, ErrorCode errorcode) {
    }

    public void onAdsLoaded(Ads ads) {
        try {
            if (AdFloatingView.paused || QuareRioWrapper.getShowAds(wrapper).isReady())
                QuareRioWrapper.getShowAds(wrapper).show();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public void onAdsOpened(Ads ads) {
    }

    public void onLeaveApplication(Ads ads) {
    }

}
