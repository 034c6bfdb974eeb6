/*
 * Stand-in for GCMRegistrar of Google's old GCM client library, which no
 * registry serves: only the members that Ludo Live calls. The registration id
 * is kept in shared preferences. Google's push server can't be had, so
 * register() plays its part: it issues a registration id and hands it to the
 * app's GCMIntentService, as the server would.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar
{
	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	/** The package of Google's services that push needs on the device. */
	public static final String GSF_PACKAGE = "com.google.android.gsf";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar()
	{
	}

	public static void checkDevice(Context context)
	{
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	public static void checkManifest(Context context)
	{
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPermissionInfo(packageName + ".permission.C2D_MESSAGE", 0);
			packageManager.getServiceInfo(new ComponentName(packageName, getServiceClassName(context)), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not declare " + e.getMessage());
		}
	}

	public static String getRegistrationId(Context context)
	{
		// Unlike the library, the id is kept across app updates; the library returns an empty id
		// once the app version changes.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds)
	{
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setClassName(context.getPackageName(), getServiceClassName(context));
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId)
	{
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	static String getServiceClassName(Context context)
	{
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
