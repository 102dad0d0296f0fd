/*
 * Handles a close request from an ad page by stopping the shared QuareRio.adView from loading and
 * then posting a PopupDismissTask to the activity's UI thread. Restore requests are accepted
 * without doing anything.
 */
package vn.quarerio.ads;

import android.app.Activity;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.web.ActionHandler;

final class ActivityCloseAction extends ActionHandler
{
    final Activity activity;
    
    ActivityCloseAction(final Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean handleCloseAction() {
        try {
            QuareRio.adView.stopLoading();
        }
        catch (Exception ex) {
            AdUtils.loge(ex);
        }
        this.activity.runOnUiThread(new PopupDismissTask(this));
        return true;
    }
    
    @Override
    public boolean handleRestoreViewAction() {
        return true;
    }
}
