package vn.quarerio.ads;

class BlackBackgroundTask implements Runnable
{
    final PlaybackTimerTask timerTask;
    
    BlackBackgroundTask(final PlaybackTimerTask timerTask) {
        this.timerTask = timerTask;
    }
    
    @Override
    public void run() {
        VideoAds.getVideoView(this.timerTask.videoAds).setBackgroundColor(-16777216);
    }
}
