/*
 * Turns broadcasts about one interstitial ad into listener callbacks. The expected action is a
 * table prefix joined with the ad's timestamp, so only this ad's broadcasts match. An extra then
 * names the event: closed, which also unregisters this receiver; opened; or leaving the
 * application. The table strings are built by XOR with a repeating five-value key.
 */
package vn.quarerio.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.quarerio.ads.util.AdUtils;

class InterstitialAdsReceiver extends BroadcastReceiver
{
	final InterstitialAds ads;

	InterstitialAdsReceiver(InterstitialAds ads)
	{
		this.ads = ads;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Selects between the normal and the alternate code paths
		int flag = VideoAds.mode;
		// Built on every call, so the match follows the ad's current timestamp.
		String action = STRINGS[4] + InterstitialAds.getTimestamp(ads);
		AdUtils.log(STRINGS[5] + action);
		if (flag == 0)
		{
			if (!action.equals(intent.getAction()))
			{
				return;
			}
			// A matching intent must carry extras; from here on, action holds the event name.
			action = intent.getExtras().getString(STRINGS[3]);
		}
		boolean matches = STRINGS[1].equals(action);
		if (flag == 0)
		{
			if (matches)
			{
				if (InterstitialAds.getListener(ads) != null)
				{
					InterstitialAds.getListener(ads).onAdsClosed(ads);
					// Unregisters only when a listener was present to hear the close.
					InterstitialAds.callUnregisterReceiver(ads);
				}
			}
			matches = STRINGS[0].equals(action);
		}
		if (flag == 0)
		{
			if (matches)
			{
				if (InterstitialAds.getListener(ads) != null)
				{
					InterstitialAds.getListener(ads).onAdsOpened(ads);
				}
			}
			matches = STRINGS[2].equals(action);
		}
		if (matches)
		{
			if (flag != 0 || InterstitialAds.getListener(ads) != null)
			{
				InterstitialAds.getListener(ads).onLeaveApplication(ads);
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
					key = 93;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 66;
					break;
			}
			// Character i is XORed with key i mod 5; applying the same step again gives back the
			// input.
			cs[i] = (char) (key ^ cs[i]);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(cs).intern();
	}

	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
}
