/*
 * Passes the media player's completion callback to VideoAds.callOnVideoCompleted for the VideoAds
 * it was built with.
 */
package vn.quarerio.ads;

import android.media.MediaPlayer;

// When video playing is completed
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoAds videoAds;

	VideoCompletionListener(VideoAds videoAds) {
		this.videoAds = videoAds;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		VideoAds.callOnVideoCompleted(videoAds);
	}

}
