/*
 * Runs on the UI thread with time values that PlaybackTimerTask sampled on one tick. It clears the
 * video view's background, logs a playing flag and writes the remaining seconds into the overlay
 * text view. All three floats are captured when the task is created, so the text shows that tick's
 * numbers, not the state at the moment the runnable executes.
 */
package vn.quarerio.ads;

import android.graphics.Color;
import android.widget.TextView;

import vn.quarerio.ads.util.AdUtils;

class CountdownUpdater implements Runnable
{
    /**
     * Prefix for the log line in run(), built once by the static block below.
     */
    private static final String logPrefix;
    final PlaybackTimerTask timerTask;
    /**
     * Video duration in whole seconds, from integer division of the millisecond duration by 1000.
     */
    final float totalTime;
    /**
     * Live playback position, rounded to whole seconds.
     */
    final float elapsedOffset;
    /**
     * Saved playback position from VideoAds.getPlaybackPosition, rounded to whole seconds.
     */
    final float pausedOffset;
    
    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        int index = 0;
        // Each character is XORed in place with one of five keys picked by its index mod 5. The
        // do-while handles one character per pass and is skipped for an empty array.
        if (length == 1 || length > index) {
            do {
                int position = index;
                char[] array = charArray;
                while (true) {
                    final char c = array[index];
                    char key;
                    switch (position % 5) {
                        default: {
                            key = ' ';
                            break;
                        }
                        case 0: {
                            key = 'B';
                            break;
                        }
                        case 1: {
                            key = 'g';
                            break;
                        }
                        case 2: {
                            key = 'p';
                            break;
                        }
                        case 3: {
                            key = ']';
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
        logPrefix = new String(charArray).intern();
    }
    
    CountdownUpdater(final PlaybackTimerTask timerTask, final float totalTime, final float elapsedOffset, final float pausedOffset) {
        this.timerTask = timerTask;
        this.totalTime = totalTime;
        this.elapsedOffset = elapsedOffset;
        this.pausedOffset = pausedOffset;
    }
    
    @Override
    public void run() {
        final int mode = VideoAds.mode;
        VideoAds.getVideoView(this.timerTask.videoAds).setBackgroundColor(Color.TRANSPARENT);
        final StringBuilder builder = new StringBuilder().append(CountdownUpdater.logPrefix);
        boolean playing = VideoAds.getVideoView(this.timerTask.videoAds).isPlaying();
        // In mode 0 the logged flag is the inverse of isPlaying(); other modes log it as is.
        if (mode == 0) {
            playing = !playing;
        }
        AdUtils.loge(builder.append(String.valueOf(playing)).toString());
        final TextView overlayText = VideoAds.getOverlayText(this.timerTask.videoAds);
        final float remaining;
        // In mode 0 with the video playing, the countdown uses the live position; otherwise it
        // uses the saved one. Example: totalTime 30 and elapsedOffset 12 show 18 seconds.
        if (mode == 0 && VideoAds.getVideoView(this.timerTask.videoAds).isPlaying()) {
            remaining = this.totalTime - this.elapsedOffset;
        }
        else {
            remaining = this.totalTime - this.pausedOffset;
        }
        overlayText.setText(AdUtils.formatTimeString(remaining));
    }
}
