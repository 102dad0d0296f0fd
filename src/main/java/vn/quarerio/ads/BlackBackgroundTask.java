/*
 * Paints the owning VideoAds video view black; the playback timer runs this on the UI thread on a
 * tick where the video isn't playing.
 */
package vn.quarerio.ads;

import android.graphics.Color;

class BlackBackgroundTask implements Runnable
{
    final PlaybackTimerTask timerTask;
    
    BlackBackgroundTask(final PlaybackTimerTask timerTask) {
        this.timerTask = timerTask;
    }
    
    @Override
    public void run() {
        VideoAds.getVideoView(this.timerTask.videoAds).setBackgroundColor(Color.BLACK);
    }
}
