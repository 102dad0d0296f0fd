package vn.quarerio.wrapper;

import vn.quarerio.ads.Ads;
import vn.quarerio.ads.AdsListener;
import vn.quarerio.ads.AdsRequest;
import vn.quarerio.ads.ErrorCode;

class ReloadAdsListener
        implements AdsListener {

    final AdsRequest request;
    final QuareRioWrapper wrapper;

    ReloadAdsListener(QuareRioWrapper wrapper, AdsRequest request) {
        this.wrapper = wrapper;
        this.request = request;
    }

    public void onAdsClosed(Ads ads) {
        QuareRioWrapper.getShowAtEndAds(wrapper).loadAds(request);
    }

    public void onAdsFailedToLoad(Ads ads, ErrorCode errorcode) {
    }

    public void onAdsLoaded(Ads ads) {
    }

    public void onAdsOpened(Ads ads) {
    }

    public void onLeaveApplication(Ads ads) {
        QuareRioWrapper.getShowAtEndAds(wrapper).loadAds(request);
    }
}
