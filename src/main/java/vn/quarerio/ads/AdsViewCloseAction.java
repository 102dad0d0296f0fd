/*
 * Decides whether an AdsView may close and, if it may, posts a HideViewTask through the inherited
 * handler.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.web.ActionHandler;

class AdsViewCloseAction extends ActionHandler
{
    final AdsView view;
    
    AdsViewCloseAction(final AdsView view) {
        this.view = view;
    }
    
    @Override
    public boolean handleCloseAction() {
        boolean isClosable = AdsView.isClosable(this.view);
        // In mode 0 the call reports true even when the view isn't closable. In other modes it
        // returns the closable flag unchanged and posts nothing.
        if (VideoAds.mode == 0) {
            if (isClosable) {
                this.handler.post(new HideViewTask(this));
            }
            isClosable = true;
        }
        return isClosable;
    }
    
    @Override
    public boolean handleRestoreViewAction() {
        return true;
    }
}
