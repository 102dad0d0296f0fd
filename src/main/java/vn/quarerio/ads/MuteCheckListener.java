/*
 * Handles toggles of a VideoAds mute checkbox. In mode 0, once the media player is set and the
 * video is playing, it sets the volume to zero or full, sends the mute or unmute tracking request,
 * and swaps the button icon to match. It reaches the player, video view and checkbox through
 * VideoAds' static accessors.
 */
package vn.quarerio.ads;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CompoundButton;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.HttpHelper;
import vn.quarerio.ads.web.ButtonIcon;

// When press mute button
class MuteCheckListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Log messages: index 1 is used on mute, index 0 on unmute.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };
	final VideoAds videoAds;

	MuteCheckListener(VideoAds videoAds) {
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
				key = 26;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars).intern();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The player is only available after VideoPreparedListener has stored it through
		// VideoAds.setMediaPlayer.
		if (VideoAds.mode == 0 && VideoAds.getMediaPlayer(videoAds) != null) {
			boolean isMediaPlaying = false;
			try {
				isMediaPlaying = VideoAds.getVideoView(videoAds).isPlaying();
				// While the video is paused, a toggle changes nothing: no volume change, tracking
				// request or icon swap.
				if (isMediaPlaying) {
					if (isChecked) {
						VideoAds.getMediaPlayer(videoAds).setVolume(0, 0);
						AdUtils.log(STRINGS[1]);
						HttpHelper.getRequest(VideoAds.getStaticAdsInfo().getTrackingEvent().getMuteEventUrl());
						VideoAds.getMuteCheckBox(videoAds).setBackgroundDrawable(new BitmapDrawable(AdUtils.decodeBase64Image(ButtonIcon.MUTE.getValue())));
					} else {
						VideoAds.getMediaPlayer(videoAds).setVolume(1, 1);
						AdUtils.log(STRINGS[0]);
						HttpHelper.getRequest(VideoAds.getStaticAdsInfo().getTrackingEvent().getUnmuteEventUrl());
						VideoAds.getMuteCheckBox(videoAds).setBackgroundDrawable(new BitmapDrawable(AdUtils.decodeBase64Image(ButtonIcon.UNMUTE.getValue())));
					}
				}
			} catch (Exception e1) {
				// Errors from the player, tracking or icon are logged, and the listener returns
				// normally.
				AdUtils.loge(e1);
			}
			return;
		}
		// Outside mode 0 or before a player exists, the checkbox is set to its own current state.
		VideoAds.getMuteCheckBox(videoAds).setChecked(VideoAds.getMuteCheckBox(videoAds).isChecked());
	}

}
