package vn.quarerio.ads;

import java.util.TimerTask;

import vn.quarerio.ads.util.AdUtils;

class PlaybackTimerTask extends TimerTask
{
    private static final String[] strings;
    final VideoAds videoAds;
    
    static {
        String[] array = new String[3];
        String s = "";
        int stage = -1;
        final String[] result = array;
        int slot = 0;
        nextString: while (true) {
            final char[] charArray = s.toCharArray();
            final int length = charArray.length;
            int index;
            boolean check;
            if (length == 1) {
                index = 0;
                check = false;
            }
            else {
                index = 0;
                check = true;
            }
            while (true) {
                if (!check) {
                    int position = index;
                    char[] buffer = charArray;
                    while (true) {
                        final char c = buffer[index];
                        char key;
                        switch (position % 5) {
                            default: {
                                key = 'a';
                                break;
                            }
                            case 0: {
                                key = '\u001f';
                                break;
                            }
                            case 1: {
                                key = '>';
                                break;
                            }
                            case 2: {
                                key = '\u0013';
                                break;
                            }
                            case 3: {
                                key = '\u0002';
                                break;
                            }
                        }
                        buffer[index] = (char)(key ^ c);
                        index = position + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = charArray;
                        position = index;
                        index = length;
                    }
                    check = true;
                    continue;
                }
                if (length <= index) {
                    final String value = new String(charArray).intern();
                    switch (stage) {
                        case 0: {
                            array[slot] = value;
                            s = "";
                            slot = 2;
                            array = result;
                            stage = 1;
                            continue nextString;
                        }
                        case 1: {
                            array[slot] = value;
                            strings = result;
                            break nextString;
                        }
                        default: {
                            array[slot] = value;
                            s = "";
                            slot = 1;
                            array = result;
                            stage = 0;
                            continue nextString;
                        }
                    }
                }
                check = false;
            }
        }
    }
    
    PlaybackTimerTask(final VideoAds videoAds) {
        this.videoAds = videoAds;
    }
    
    @Override
    public void run() {
        try {
            final boolean finished = VideoAds.getVideoFinished(this.videoAds);
            if (VideoAds.mode != 0) {
                return;
            }
            if (finished) {
                this.cancel();
                return;
            }
            if (VideoAds.getVideoView(this.videoAds).isPlaying()) {
                final float totalTime = VideoAds.getVideoView(this.videoAds).getDuration() / 1000;
                final float elapsedOffset = Math.round(VideoAds.getVideoView(this.videoAds).getCurrentPosition() / 1000.0f);
                final float pausedOffset = Math.round(VideoAds.getPlaybackPosition(this.videoAds) / 1000.0f);
                AdUtils.log(PlaybackTimerTask.strings[2] + elapsedOffset);
                ((AdsActivity)VideoAds.getContext(this.videoAds)).runOnUiThread(new CountdownUpdater(this, totalTime, elapsedOffset, pausedOffset));
                if (elapsedOffset <= totalTime) {
                    final float overlayTime = VideoAds.getStaticAdsInfo().getTimeDisplayOverlayAds();
                    // The overlay is shown when playback reaches its display time, never at zero
                    if (elapsedOffset == overlayTime && elapsedOffset != 0.0f) {
                        AdUtils.log(PlaybackTimerTask.strings[0]);
                        VideoAds.callShowOverlay(this.videoAds);
                    }
                    this.videoAds.sendTrackingEventByTime((int)elapsedOffset);
                }
                else {
                    ((AdsActivity)VideoAds.getContext(this.videoAds)).runOnUiThread(new OverlayRemover(this));
                }
                return;
            }
            AdUtils.log(PlaybackTimerTask.strings[1]);
            ((AdsActivity)VideoAds.getContext(this.videoAds)).runOnUiThread(new BlackBackgroundTask(this));
        }
        catch (Exception ex) {
            AdUtils.loge(ex);
        }
    }
}
