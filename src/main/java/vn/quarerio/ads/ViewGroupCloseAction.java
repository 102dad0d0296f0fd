/*
 * On a close request, stops the shared QuareRio.adView from loading and posts a ViewRemoveTask
 * through the inherited handler. Restore requests are accepted without action.
 */
package vn.quarerio.ads;

import android.view.ViewGroup;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.web.ActionHandler;

final class ViewGroupCloseAction extends ActionHandler
{
    final ViewGroup container;
    
    ViewGroupCloseAction(final ViewGroup container) {
        this.container = container;
    }
    
    @Override
    public boolean handleCloseAction() {
        try {
            QuareRio.adView.stopLoading();
        }
        catch (Exception ex) {
            AdUtils.loge(ex);
        }
        // Removal is posted rather than done inline, so it runs later on the handler's thread,
        // even if stopLoading threw.
        this.handler.post(new ViewRemoveTask(this));
        return true;
    }
    
    @Override
    public boolean handleRestoreViewAction() {
        return true;
    }
}
