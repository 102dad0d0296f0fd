/*
 * Runs when the player is prepared. It clears the video view background, stores the player in
 * VideoAds and removes the thumbnail. If tracking applies, it sends time-zero tracking events and
 * schedules the skip button, and then it starts the time timer.
 */
package vn.quarerio.ads;

import android.graphics.Color;
import android.media.MediaPlayer;

import vn.quarerio.ads.util.AdUtils;

// When the video is ready to play
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	private static final String logMessage = decode("");
	final VideoAds videoAds;

	VideoPreparedListener(VideoAds videoAds) {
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
				key = 52;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 115;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars).intern();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		AdUtils.log(logMessage);

		try {
			VideoAds.getVideoView(videoAds).setBackgroundColor(Color.TRANSPARENT);
			VideoAds.setMediaPlayer(videoAds, mp);
			VideoAds.getContentLayout(videoAds).removeView(VideoAds.getThumbnailView(videoAds));
			// In mode 0, impressions are requested only when isTrackingReady was false, and the
			// flag is then replaced by autoPlay; in other modes isTrackingReady decides on its
			// own.
			boolean isVideoReadyForTracking = VideoAds.isTrackingReady(videoAds);

			if (VideoAds.mode == 0) {
				// report impressions
				if (!isVideoReadyForTracking) {
					VideoAds.callRequestTrackingUrls(videoAds, VideoAds.getStaticAdsInfo().getImpressionUrls());
				}
				isVideoReadyForTracking = VideoAds.getStaticAdsInfo().isAutoPlay();
			}

			if (isVideoReadyForTracking) {
				videoAds.sendTrackingEventByTime(0);

				VideoAds.callScheduleSkipButton(videoAds);
			}
			// The timer starts whether or not tracking events were sent.
			videoAds.startGetTimeTimer();
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

}
