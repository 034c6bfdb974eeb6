package com.alnolia.ludolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deviceIdIsAndroidIdOrElseTheFirstGoogleAccount()
	{
		// A real ANDROID_ID is returned as is.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		assertEquals("a1b2c3d4", DeviceHelper.getDeviceId(app));

		// A blank id counts as missing; the fallback is the first "com.google" account in the
		// order they were added.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, " ");
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("second@gmail.com", "com.google"));
		assertEquals("player@gmail.com", DeviceHelper.getDeviceId(app));
	}

	@Test
	public void packageFactsComeFromTheManifestAndThePackageManager()
	{
		assertEquals("1.0", DeviceHelper.getAppVersionName(app));
		assertEquals(1, DeviceHelper.getAppVersionCode(app));

		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		// hasCamera is true with only a front camera, while hasRearCamera reads FEATURE_CAMERA
		// alone.
		packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		assertTrue(DeviceHelper.hasCamera(app));
		assertFalse(DeviceHelper.hasRearCamera(app));

		assertFalse(DeviceHelper.isAmazonDevice(app));
		// isAmazonDevice turns true once some activity resolves a VIEW intent with the "amzn"
		// scheme.
		ComponentName amazonStore = new ComponentName("com.amazon.venezia", "com.amazon.venezia.Launcher");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("amzn");
		packageManager.addActivityIfNotPresent(amazonStore);
		packageManager.addIntentFilterForActivity(amazonStore, filter);
		assertTrue(DeviceHelper.isAmazonDevice(app));
	}

	@Test
	public void networkKindsAndSpeed()
	{
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile are checked separately: one connected, one not.
		NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertTrue(DeviceHelper.hasWifiNetworkConnection(app));
		assertFalse(DeviceHelper.hasMobileNetworkConnection(app));

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// EDGE counts as slow and LTE does not.
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertTrue(DeviceHelper.isSlowNetwork(app));
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertFalse(DeviceHelper.isSlowNetwork(app));
	}

	/** A network as the device names it ("WIFI", "MOBILE"). */
	private static NetworkInfo networkInfo(int type, String typeName, NetworkInfo.State state)
	{
		// newInstance takes no type name, so the name the device reports is set by reflection.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}
}
