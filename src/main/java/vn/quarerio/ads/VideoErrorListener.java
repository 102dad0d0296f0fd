/*
 * Handles a playback error by logging it, removing the thumbnail, marking the video finished,
 * telling the static ads listener that the ad closed, and finishing the activity.
 */
package vn.quarerio.ads;

import android.media.MediaPlayer;

import vn.quarerio.ads.util.AdUtils;

// When the video fails to play
class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private static final String errorMessage = decode("");
	final VideoAds videoAds;

	VideoErrorListener(VideoAds videoAds) {
		this.videoAds = videoAds;
	}

	// XOR-decodes a string constant of this class
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars).intern();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// All steps share one try block, so a failure in one step skips the remaining steps and is
		// only logged.
		try {
			AdUtils.loge(errorMessage);
			VideoAds.getContentLayout(videoAds).removeView(VideoAds.getThumbnailView(videoAds));
			videoAds.setVideoFinished(true);
			VideoAds.adsListener.onAdsClosed(videoAds);
			videoAds.finishActivity();
		} catch (Exception e1) {
			AdUtils.loge(e1);
		}
		// Returning true tells MediaPlayer the error was handled, so it does not call the
		// completion listener.
		return true;
	}

}
