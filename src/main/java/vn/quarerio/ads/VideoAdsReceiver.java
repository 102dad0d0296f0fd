/*
 * Turns broadcasts about one video ad into calls on the shared static listener. The expected
 * action is a table prefix joined with the ad's session id, and both it and the action received
 * are logged. For a match, an extra names the event: closed, which also unregisters; opened; or
 * leaving the application.
 */
package vn.quarerio.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.quarerio.ads.util.AdUtils;

class VideoAdsReceiver extends BroadcastReceiver
{
	final VideoAds videoAds;

	VideoAdsReceiver(VideoAds videoAds)
	{
		this.videoAds = videoAds;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Selects between the normal and the alternate code paths
		int flag = VideoAds.mode;
		// Built on every call, so the match follows the current session id.
		String action = STRINGS[6] + VideoAds.getSessionId(videoAds);
		AdUtils.log(STRINGS[3] + action);
		AdUtils.log(STRINGS[5] + intent.getAction());
		if (flag == 0)
		{
			if (!action.equals(intent.getAction()))
			{
				return;
			}
			// A matching intent must carry extras; from here on, action holds the event name.
			action = intent.getExtras().getString(STRINGS[2]);
		}
		boolean matches = STRINGS[0].equals(action);
		if (flag == 0)
		{
			if (matches)
			{
				if (VideoAds.adsListener != null)
				{
					VideoAds.adsListener.onAdsClosed(videoAds);
					// Unregisters only when a listener was present to hear the close.
					videoAds.unregisterReceiver();
				}
			}
			matches = STRINGS[1].equals(action);
		}
		if (flag == 0)
		{
			if (matches)
			{
				if (VideoAds.adsListener != null)
				{
					VideoAds.adsListener.onAdsOpened(videoAds);
				}
			}
			matches = STRINGS[4].equals(action);
		}
		if (matches)
		{
			if (flag != 0 || VideoAds.adsListener != null)
			{
				VideoAds.adsListener.onLeaveApplication(videoAds);
			}
		}
	}

	/** Reverses the XOR string encoding that uses a repeating five-character key. */
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 41;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 28;
					break;
			}
			// Character i is XORed with key i mod 5, the same reversible step the interstitial
			// receiver uses with other key values.
			cs[i] = (char) (key ^ cs[i]);
		}
		return new String(cs).intern();
	}

	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
}
