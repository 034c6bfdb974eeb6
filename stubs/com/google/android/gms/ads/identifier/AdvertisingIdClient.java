/*
 * Stand-in for Google Play services' advertising-ID client (an ad service, not
 * rebuilt here): only getAdvertisingIdInfo(context).getId(). The device's
 * advertising ID is a random UUID, kept in shared preferences so that it stays
 * the same from one call to the next, as a device's does.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient
{
	private static final String PREFERENCES = "com.google.android.gms.ads.identifier";
	private static final String PROPERTY_ID = "advertisingId";

	/**
	 * Unlike Play services, this never throws when called on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString(PROPERTY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(PROPERTY_ID, id).commit();
		}
		return new Info(id);
	}

	public static final class Info
	{
		private final String id;

		Info(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}
}
