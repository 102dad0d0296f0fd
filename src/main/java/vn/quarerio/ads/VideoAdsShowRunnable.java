package vn.quarerio.ads;

class VideoAdsShowRunnable implements Runnable {
    final VideoAds videoAds;

    VideoAdsShowRunnable(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    @Override
    public void run() {
        VideoAds.getSkipButton(this.videoAds).setVisibility(0);
    }
}
