/*
 * Makes the skip button of the given VideoAds visible when run, packaging that view change as a
 * Runnable.
 */
package vn.quarerio.ads;

import android.view.View;

class VideoAdsShowRunnable implements Runnable {
    final VideoAds videoAds;

    VideoAdsShowRunnable(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    public void run() {
        VideoAds.getSkipButton(this.videoAds).setVisibility(View.VISIBLE);
    }
}
