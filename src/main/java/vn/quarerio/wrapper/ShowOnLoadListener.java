package vn.quarerio.wrapper;

import vn.quarerio.ads.Ads;
import vn.quarerio.ads.AdsListener;
import vn.quarerio.ads.ErrorCode;

class ShowOnLoadListener
        implements AdsListener {

    final QuareRioWrapper wrapper;

    ShowOnLoadListener(QuareRioWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void onAdsClosed(Ads ads) {
    }

    public void onAdsFailedToLoad(Ads ads, ErrorCode errorcode) {
    }

    public void onAdsLoaded(Ads ads) {
        QuareRioWrapper.getShowAds(wrapper).show();
    }

    public void onAdsOpened(Ads ads) {
    }

    public void onLeaveApplication(Ads ads) {
    }

}
