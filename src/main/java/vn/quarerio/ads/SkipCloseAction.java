/*
 * Handles the skip button's close request. It fires the skip tracking URL, stops the ad timer,
 * finishes the video ad and its hosting AdsActivity, then defers to the base close handling.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.util.HttpHelper;
import vn.quarerio.ads.web.ActionHandler;

class SkipCloseAction extends ActionHandler
{
    final VideoAds videoAds;
    
    SkipCloseAction(final VideoAds videoAds) {
        this.videoAds = videoAds;
    }
    
    @Override
    protected boolean handleCloseAction() {
        HttpHelper.getRequest(VideoAds.getStaticAdsInfo().getTrackingEvent().getSkipEventUrl());
        this.videoAds.stopTimer();
        this.videoAds.finishActivity();
        ((AdsActivity)this.context).finishVideoAdsActivity();
        return super.handleCloseAction();
    }
}
