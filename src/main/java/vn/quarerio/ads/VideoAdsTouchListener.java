/*
 * Handles touches on the video ad view. In mode 0, a touch on a clickable embed opens its URL in
 * the browser while the started flag is false and then sets that flag. A touch while the video is
 * playing and has not finished pauses it, shows the play button with the play icon and requests
 * the pause tracking URL. Outside mode 0 it only returns the embed's clickable flag.
 */
package vn.quarerio.ads;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import vn.quarerio.ads.model.VideoEmbed;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.HttpHelper;
import vn.quarerio.ads.web.ButtonIcon;

class VideoAdsTouchListener implements View.OnTouchListener {
    private static final String pauseMessage;
    final VideoAds videoAds;

    static {
        pauseMessage = decode("");
    }

    VideoAdsTouchListener(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    // Strings are stored XOR-encoded with a five-value rotating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Until the video view exists, touches do nothing and return false.
        if (VideoAds.getVideoView(this.videoAds) != null) {
            VideoEmbed videoEmbed = VideoAds.getStaticAdsInfo().getVideoEmbed();
            if (VideoAds.mode != 0) {
                return videoEmbed.isClickable();
            }
            if (videoEmbed != null) {
                // Setting the started flag right after opening the URL stops later touches from
                // opening the browser again.
                if (videoEmbed.isClickable() && !VideoAds.isVideoStarted(this.videoAds)) {
                    AdUtils.openUrlByBrowser(VideoAds.getContext(this.videoAds), VideoAds.getStaticAdsInfo().getVideoEmbed().getUrl());
                    VideoAds.setVideoStarted(this.videoAds, true);
                }
            }
            // After the video has finished, or when it is not playing, the touch falls through
            // without pausing.
            if (!VideoAds.getVideoFinished(this.videoAds)) {
                if (!VideoAds.getVideoView(this.videoAds).isPlaying()) {
                    return false;
                }
                VideoAds.getVideoView(this.videoAds).pause();
                VideoAds.getPlayButton().setVisibility(View.VISIBLE);
                VideoAds.getPlayButton().setBackgroundDrawable(new BitmapDrawable(AdUtils.decodeBase64Image(ButtonIcon.PLAY_ICON.getValue())));
                AdUtils.log(pauseMessage);
                HttpHelper.getRequest(VideoAds.getStaticAdsInfo().getTrackingEvent().getPauseEventUrl());
                // Returning false means the touch is not consumed, so the view's own touch
                // handling still runs.
                return false;
            }
        }
        return false;
    }
}
