package vn.quarerio.ads;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.HttpHelper;
import vn.quarerio.ads.web.ButtonIcon;

class PlayButtonClickListener implements View.OnClickListener
{
    private static final String logMessage;
    final VideoAds videoAds;
    
    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int index = 0;
        if (length == 1 || length > index) {
            do {
                int position = index;
                char[] array = charArray;
                while (true) {
                    final char c = array[index];
                    char key;
                    switch (position % 5) {
                        default: {
                            key = 'u';
                            break;
                        }
                        case 0: {
                            key = 'Y';
                            break;
                        }
                        case 1: {
                            key = '&';
                            break;
                        }
                        case 2: {
                            key = '\u0002';
                            break;
                        }
                        case 3: {
                            key = '5';
                            break;
                        }
                    }
                    array[index] = (char)(key ^ c);
                    index = position + 1;
                    if (length != 0) {
                        break;
                    }
                    array = charArray;
                    position = index;
                    index = length;
                }
            } while (length > index);
        }
        logMessage = new String(charArray).intern();
    }
    
    PlayButtonClickListener(final VideoAds videoAds) {
        this.videoAds = videoAds;
    }
    
    @Override
    public void onClick(final View view) {
        final int mode = VideoAds.mode;
        AdUtils.log(PlayButtonClickListener.logMessage);
        if (mode == 0) {
            if (VideoAds.getVideoView(this.videoAds) != null) {
                startPlayback: {
                    // Before playback has begun, an autoplay ad is not started from here
                    if (!VideoAds.isPlayStarted(this.videoAds)) {
                        if (VideoAds.isPlayStarted(this.videoAds) || VideoAds.getStaticAdsInfo().isAutoPlay()) {
                            break startPlayback;
                        }
                    }
                    if (!VideoAds.isPlayStarted(this.videoAds) && !VideoAds.getStaticAdsInfo().isAutoPlay()) {
                        VideoAds.callScheduleSkipButton(this.videoAds);
                    }
                    VideoAds.getVideoView(this.videoAds).setBackgroundColor(Color.TRANSPARENT);
                    VideoAds.getVideoView(this.videoAds).start();
                }
            }
        }
        if (mode != 0 || VideoAds.getVideoFinished(this.videoAds)) {
            this.videoAds.resetState();
        }
        Button playButton = VideoAds.getPlayButton();
        if (mode == 0) {
            if (playButton != null) {
                VideoAds.getPlayButton().setVisibility(View.GONE);
            }
            playButton = VideoAds.getPlayButton();
        }
        playButton.setBackgroundDrawable(new BitmapDrawable(AdUtils.decodeBase64Image(ButtonIcon.PLAY_ICON.getValue())));
        HttpHelper.getRequest(VideoAds.getStaticAdsInfo().getTrackingEvent().getResumeEventUrl());
    }
}
