/*
 * Stand-in for Google Play services' advertising id client, which is not served from a
 * public registry. It answers one random id, made the first time it is asked for.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	private static Info info;

	/**
	 * Ignores context and allows the main thread, where Play services throws
	 * IllegalStateException.
	 */
	public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (info == null) {
			info = new Info(UUID.randomUUID().toString());
		}
		return info;
	}

	public static class Info {

		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
