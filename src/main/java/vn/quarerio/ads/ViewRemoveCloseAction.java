/*
 * Removes the close container from the VideoAds content layout and returns false for every close
 * request. A failure to remove it is only logged.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.web.ActionHandler;

class ViewRemoveCloseAction extends ActionHandler
{
    final VideoAds videoAds;
    
    ViewRemoveCloseAction(final VideoAds videoAds) {
        this.videoAds = videoAds;
    }
    
    @Override
    protected boolean handleCloseAction() {
        try {
            VideoAds.getContentLayout(this.videoAds).removeView(VideoAds.getCloseContainer(this.videoAds));
        }
        catch (Exception ex) {
            AdUtils.loge(ex);
        }
        return false;
    }
}
