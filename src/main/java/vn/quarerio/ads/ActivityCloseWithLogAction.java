/*
 * Closes an AdsActivity on a close request by stopping its ad view from loading and then finishing
 * the activity. Restore requests are accepted unchanged.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.web.ActionHandler;

class ActivityCloseWithLogAction extends ActionHandler
{
    final AdsActivity activity;
    
    ActivityCloseWithLogAction(final AdsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean handleCloseAction() {
        try {
            AdsActivity.getAdView(this.activity).stopLoading();
        }
        catch (Exception ex) {
            AdUtils.loge(ex);
        }
        this.activity.finish();
        return true;
    }
    
    @Override
    public boolean handleRestoreViewAction() {
        return true;
    }
}
