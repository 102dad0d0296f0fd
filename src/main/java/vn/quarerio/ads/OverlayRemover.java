/*
 * Runs on the UI thread once the playback timer finds the position past the duration. It clears
 * the content layout and shows the overlay.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.util.AdUtils;

class OverlayRemover implements Runnable
{
    final PlaybackTimerTask timerTask;
    
    OverlayRemover(final PlaybackTimerTask timerTask) {
        this.timerTask = timerTask;
    }
    
    @Override
    public void run() {
        try {
            // In mode 0 it does nothing if the overlay is already shown. Other modes call
            // callShowOverlay without clearing anything.
            if (VideoAds.mode == 0) {
                if (VideoAds.isOverlayShown(this.timerTask.videoAds)) {
                    return;
                }
                VideoAds.getContentLayout(this.timerTask.videoAds).removeAllViews();
            }
            VideoAds.callShowOverlay(this.timerTask.videoAds);
        }
        catch (Exception ex) {
            AdUtils.loge(ex);
        }
    }
}
