/*
 * Finishes an AdsActivity on a close request after stopping its page view from loading. Restore
 * requests just return true.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.web.ActionHandler;

class ActivityFinishCloseAction extends ActionHandler
{
    final AdsActivity activity;
    
    ActivityFinishCloseAction(final AdsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean handleCloseAction() {
        try {
            AdsActivity.getPageView(this.activity).stopLoading();
        }
        catch (Exception ex) {}
        this.activity.finish();
        return true;
    }
    
    @Override
    public boolean handleRestoreViewAction() {
        return true;
    }
}
