/*
 * Tracks BroadcastReceivers registered through a Context so they can be checked and unregistered
 * safely against the record. The receiver list is static and shared by every instance, while each
 * instance holds its own Context; init hands out a single shared instance when HttpHelper.flag is
 * 0. registerReceiver records a receiver before registering and removes it again if registration
 * throws, and unregisterReceiver consults the list first.
 */
package vn.quarerio.ads.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class ReceiverManager
{
	private Context context;

	/**
	 * Static, so registrations made through any instance are visible to all; ArrayList is
	 * unsynchronized and allows duplicates.
	 */
	private static List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	private static ReceiverManager instance;

	/**
	 * Creates the instance only on the first call made while flag is 0; with a non-zero flag and
	 * no earlier instance it returns null. Later calls ignore their context.
	 */
	public static synchronized ReceiverManager init(Context context)
	{
		if (HttpHelper.flag == 0 && instance == null)
			instance = new ReceiverManager(context);

		return instance;
	}

	public ReceiverManager(Context context)
	{
		this.context = context;
	}

	public boolean isReceiverRegistered(BroadcastReceiver receiver)
	{
		// Membership uses the receiver's equals, which is identity unless overridden.
		boolean registed = receivers.contains(receiver);
		AdUtils.log(strings[4] + receiver + strings[5] + registed);
		return registed;
	}

	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		Intent intent = null;
		// Added before the system call so it is tracked; if registration throws, the catch removes
		// it and null is returned. On success the returned Intent is the matching sticky
		// broadcast, or null.
		receivers.add(receiver);

		try
		{
			intent = context.registerReceiver(receiver, filter);
			AdUtils.log(strings[3] + receiver + strings[1] + filter);
			AdUtils.log(strings[2] + intent);
		}
		catch (Exception e)
		{
			receivers.remove(receiver);
			AdUtils.loge(e);
		}

		return intent;
	}

	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		boolean registed = isReceiverRegistered(receiver);

		// With flag 0, an unknown receiver is ignored and a known one is dropped from the list
		// before unregistering. With any other flag the list is untouched and
		// Context.unregisterReceiver runs regardless, which throws IllegalArgumentException for a
		// receiver that is not registered.
		if (HttpHelper.flag == 0)
		{
			if (!registed)
				return;
			else
				receivers.remove(receiver);
		}

		context.unregisterReceiver(receiver);
		AdUtils.log(strings[0] + receiver);
	}

	private static final String[] strings;

	static
	{
		// Built once at class load; decode uses its own five-key cycle.
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			decoded[index] = decode(encoded[index]);
		strings = decoded;
	}

	// Reverses the XOR applied to the string table entries
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
			case 0:
				key = 93;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 72;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 118;
			}
			chars[index] = (char)(key ^ chars[index]);
		}
		return new String(chars).intern();
	}

}
