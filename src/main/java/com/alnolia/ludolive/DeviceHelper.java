/*
 * Static queries about the device, the app package and the network state, each read from a Context
 * through platform services. The device identity falls back from ANDROID_ID to the first
 * com.google account name. The version helpers return null or -1 when the context is null or the
 * package lookup fails. The network helpers throw NullPointerException on a null context.
 */
package com.alnolia.ludolive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.util.List;

public class DeviceHelper 
{
	/**
	 * Returns ANDROID_ID unless it is null or only whitespace; in that case it returns the first
	 * com.google account's name, or null when there is no such account.
	 */
	public static String getDeviceId(Context context) 
	{
		String strDeviceId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		
		if ((null == strDeviceId) || strDeviceId.trim().equals(""))
		{
			return getPrimaryAccount(context);
		}
		else
		{
			return strDeviceId;
		}
	}

	/**
	 * Returns null when the context is null or the package cannot be found; the exception is only
	 * printed.
	 */
	static String getAppVersionName(Context context) { // Get current version
		String appVersionName = null;
		if (null != context) {

			PackageInfo packageInfo;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				appVersionName = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return appVersionName;

	}

	/**
	 * Returns -1 as the not-found value under the same conditions as getAppVersionName.
	 */
	public static int getAppVersionCode(Context context)
	{
		// Get current version
		int nVersionCode = -1;
		if (null != context)
		{
			try
			{
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				nVersionCode = packageInfo.versionCode;
			}
			catch (NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		return nVersionCode;
	}

	
	/**
	 * Takes the name of the first account in the returned array, since the loop exits after one
	 * pass; a null or empty array gives null.
	 */
	private static String getPrimaryAccount(Context context) 
	{
		String email = null;
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts != null && accounts.length > 0) 
		{ 
			for (Account account : accounts) 
			{
		    	email = account.name;
		    	break;
		    }
		}
		return email;         
	}
	
	/**
	 * True if either the rear-camera feature or the front-camera feature is reported.
	 */
	public static boolean hasCamera(Context context) 
	{
		return hasRearCamera(context) || hasFrontCamera(context);
	}
	
	public static boolean hasRearCamera(Context context) 
	{
		return context.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA);
	}
	
	public static boolean hasFrontCamera(Context context) 
	{
		return context.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_FRONT);
	}
	
	public static boolean isAmazonDevice(Context context) 
	{
		Uri uri = Uri.parse("amzn://apps/android?s=dummy");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		final PackageManager packageManager = context.getPackageManager();
		
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		
		if (list.size() > 0) { return true; }
		return false;
	}
	
	public static boolean isNetworkAvailable(Context context) 
	{
	    if(context == null) {
	        throw new NullPointerException("Context is Null");
	    }
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // With no active network the info is null, which counts as unavailable.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public static boolean isSlowNetwork(Context context) 
	{
		if(context == null) {
	        throw new NullPointerException("Context is Null");
	    }

		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		int nType = telManager.getNetworkType();
		
		// Only EDGE, GPRS and CDMA count as slow; any other type, including an unknown one,
		// returns false.
		if ( nType == TelephonyManager.NETWORK_TYPE_EDGE
		    || nType == TelephonyManager.NETWORK_TYPE_GPRS
		    || nType == TelephonyManager.NETWORK_TYPE_CDMA)
		{
		           return true; //Slow
		}
		
		return false; //OK
		
	}
	
	
	/**
	 * Walks every network reported by getAllNetworkInfo and returns true at the first connected
	 * one whose type name is WIFI, ignoring case.
	 */
	public static boolean hasWifiNetworkConnection(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("Context is Null");
		}
		boolean hasWifiConntion = false;
		ConnectivityManager connectivityManager = null;
		NetworkInfo[] networkInfos = null;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfos = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo networkInfo : networkInfos)
		{
			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))

			{
				if (networkInfo.isConnected())
				{
					hasWifiConntion = true;
					break;
				}
			}
		}
		return hasWifiConntion;
	}

	/**
	 * Same scan as hasWifiNetworkConnection, matching the type name MOBILE instead.
	 */
	public static boolean hasMobileNetworkConnection(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("Context is Null");
		}
		boolean hasMobileNetworkConnection = false;
		ConnectivityManager connectivityManager = null;
		NetworkInfo[] networkInfos = null;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfos = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo networkInfo : networkInfos)
		{
			if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
			{
				if (networkInfo.isConnected())
				{
					hasMobileNetworkConnection = true;
					break;
				}
			}
		}
		return hasMobileNetworkConnection;
	}

	/**
	 * Hard-wired to false.
	 */
	public static boolean isADMSupported()
    {
        return false;
    }

    /**
     * Returns the model string, or an empty string if reading it throws.
     */
    public static String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch(Exception e) {
            return "";
        }
    }

    public static String getDeviceOEM() {
        try {
            return Build.MANUFACTURER;
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * Returns the API level of the running device, not the level the app targets.
     */
    public static int getDeviceSupportedApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
