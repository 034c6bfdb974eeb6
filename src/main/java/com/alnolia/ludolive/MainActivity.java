/*
 * Hosts the Unity player and links it to Android services: on creation it starts GCM push
 * registration, forwards connectivity changes to Unity, and runs its launch intent through
 * onNewIntent. onNewIntent records any deep-link URL for geturl and removeurl. When the intent is
 * a notification click, it also cancels that notification and clears its stored messages, using
 * the same keys as LocalNotificationReceiver. Activity results are routed through
 * ActivityStarterImpl before the default handling. Several methods dereference the static
 * mActivity, so they depend on onCreate having assigned it first.
 */
package com.alnolia.ludolive;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import bolts.AppLinks;

import com.alnolia.installreferernotifier.PermissionRequestManager;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MainActivity extends UnityPlayerActivity implements ActivityStarter 
{
	/**
	 * Static handle to the current instance, set in onCreate and used by registration, intent
	 * handling, sharing and permission requests.
	 */
	public static MainActivity mActivity; 
	private ActivityStarterImpl mActivityStarterImpl = new ActivityStarterImpl(this);

	private String pushToken;

	private String mListener;
	private NetworkChangedReceiver networkReceiver_;

	/**
	 * These three values must match the constants in LocalNotificationReceiver, or click extras
	 * and stored-message keys would not line up.
	 */
	public static final String NOTIFICATIONID = "notificationid";
	
	public static final String PREFS_NAME = "PUSH_NOTIFICATIONS";
	
	public static final String NOTIFICATION_CLICKED_ACTION = "notificationclicked"; 

	/**
	 * An inner class, so each broadcast calls back into the activity that registered it.
	 */
	public class NetworkChangedReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			onNetworkChange();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before registration, because startPushNotificationRegistration reads mActivity.
		mActivity = this;

		startPushNotificationRegistration();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		networkReceiver_ = new NetworkChangedReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(networkReceiver_, intentFilter);

		// Sends the launch intent through the same handling as later intents, so a cold start from
		// a link or notification click is processed too.
		onNewIntent(getIntent());
		
		try {
			// Loads AsyncTask's class on the main thread; any failure is ignored.
			Class.forName("android.os.AsyncTask");
		} catch(Throwable ignore) {
		}
	}

	@Override
	protected void onDestroy() {
		if (networkReceiver_ != null)
			try {
				// unregisterReceiver throws if the receiver is not registered; that exception is
				// swallowed so onDestroy still reaches super.
				unregisterReceiver(networkReceiver_);
			} catch (Exception ignore) {
			}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The helper returns true only when it consumed the result for a request it started.
		if (!mActivityStarterImpl.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void startActivityForResult(Intent intent,
			OnActivityResultListener listener) {
		mActivityStarterImpl.startActivityForResult(intent, listener);
	}

	@Override
	public void startIntentSenderForResult(IntentSender intent,
			Intent fillInIntent, int flagsMask, int flagsValues,
			int extraFlags, OnActivityResultListener listener)
					throws IntentSender.SendIntentException {
		mActivityStarterImpl.startIntentSenderForResult(intent, fillInIntent,
				flagsMask, flagsValues, extraFlags, listener);
	}

	public void setListener(String listener) 
	{
		mListener = listener;
	}

	/**
	 * @param regid the pushToken to set
	 */
	public void setPushToken(String regid) {
		pushToken = regid;
	}

	/**
	 * @return the pushToken
	 */
	public String getPushToken() {
		return pushToken;
	}

	public void showActionBarNotification(String title, String message, byte[] data) 
	{
		Log.e("DevLog",message);

		Bitmap bitImage = null;

		// With no image bytes the bitmap stays null.
		if(data!=null)
			bitImage = BitmapFactory.decodeByteArray(data, 0, data.length);

		GCMIntentService.generateLinkNotification(this.getApplicationContext(), message, null, bitImage);
	}

	private void startPushNotificationRegistration() 
	{
		// Any exception from the device or manifest checks ends registration, logs it, and leaves
		// pushToken null.
		try {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(mActivity.getApplicationContext());
			// Make sure the manifest permissions was properly set
			GCMRegistrar.checkManifest(mActivity.getApplicationContext());
			// Get GCM registration id
			String regId = GCMRegistrar.getRegistrationId(mActivity
					.getApplicationContext());
			// Check if regid already presents
			if (regId != null && regId.length() >= 1) {
				// An id already held by GCMRegistrar is reused directly; otherwise register only
				// starts the request, and the token is not set here.
				Log.i("PushLog", regId);
				setPushToken(regId);
			} else {
				// Registration is not present, register now with GCM
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				Log.i("PushLog", "reg id was null... retrying");
			}
		} catch (Exception e) {
			Log.i("DevLog", " device does not support push notification registratrion");
		}
	}

	public boolean isNetworkAvailable() {
		return DeviceHelper.isNetworkAvailable(this);
	}

	private void onNetworkChange() {
		Log.i("DevLog"," Forcefully sending this data to unity" );
		// Unity receives the availability as the string "true" or "false".
		UnityPlayer.UnitySendMessage( "GameController", "OnNetworkChange", String.valueOf(DeviceHelper.isNetworkAvailable(this)) );
	}

	public void setLocale()
	{
		// Stores the device locale for every later formatNumber call, since NumberFormatter keeps
		// it in a static field.
		NumberFormatter.setLocale(this);
	}

	public String formatNumber(long value) {
		return NumberFormatter.formatNumber(value);
	}
	
	 @SuppressLint("NewApi")
	@Override
	    public void onWindowFocusChanged(boolean hasFocus)
	    {
	        super.onWindowFocusChanged(hasFocus);
	        
	        // Below Honeycomb nothing is changed.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
	             return;
	 
	        if (hasFocus)
	        {
	            // Apply immersive mode flags after a short delay
	            getWindow().getDecorView().postDelayed( 
	            new Runnable() {
	                public void run() {
	                    // Starts from the current flags so existing ones are kept; each flag is
	                    // added only on the API level that defines it, and the 100 ms delay runs
	                    // this after the focus change settles.
	                    int flags = getWindow().getDecorView().getSystemUiVisibility() ;
	 
	                    // The values are in API order.
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) // API 14=4.0
	                        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) // API 16=4.1
	                        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // API 19=4.4
	                        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;
	 
	                    getWindow().getDecorView().setSystemUiVisibility(flags);
	                }
	            }, 100); 
	        }
	    }
	
		/**
		 * Last deep-link URL seen; it stays set until removeurl clears it.
		 */
		public String urllink = null ;	
		
		@Override
	    protected void onNewIntent(Intent intent) 
		{
	        super.onNewIntent(intent);
 
	        Uri intentData = intent.getData();
	        Bundle extras = intent.getExtras();
	  
	        if (intentData != null) {
	        // Some APIs deliver the parameters as part of the URI,
	        // So we manually merge them into the URI.
	        if (extras != null) {
	            Uri.Builder builder = intentData.buildUpon();
	            for (String key : extras.keySet()) {
	                Object value = extras.get(key);
	                if (value instanceof String) {
	                    builder.appendQueryParameter(key, (String)value);
	                }
	            }
	            intentData = builder.build();
	        }
	   
	        urllink = intentData.toString();
	        Log.i("Checking"," onNewIntent received URL : " + urllink );
	        }
	   
	      // Dismiss the clicked notification and clear its stored messages
	      
	        if(intent.getAction()!= null && intent.getAction().equals(NOTIFICATION_CLICKED_ACTION))
	        {
	      	// This is the group id the receiver put into the click intent, so it both cancels the
	      	// right notification and names the stored-message key; a missing extra gives 0.
	      	int notificationId = intent.getIntExtra(NOTIFICATIONID, 0);
	      	NotificationManager nm = (NotificationManager)mActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	      	nm.cancel(notificationId);
	      	
	      	SharedPreferences pref = mActivity.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
	      	SharedPreferences.Editor editor = pref.edit();
	      	editor.remove(Integer.toString(notificationId));
	      	// apply writes in the background, unlike the receiver's synchronous commit.
	      	editor.apply();
	      	
	        }
	    }

	public String geturl()
	{
		Log.i("Checking"," GetURl returned " + urllink  );
		// Returns null when no URL has arrived or after removeurl.
		return urllink;
	}
	
	public String removeurl()
	{
		urllink = null;
		// Always returns null after clearing the field.
		return urllink;
	}
	
	public String shareOnWatsApp(String image , String text )
	{
	  try 
	  {		  
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		// Limiting the intent to one package makes startActivity throw ActivityNotFoundException
		// when that app is absent, which is reported as "error".
		share.setPackage("com.whatsapp");

		share.putExtra(Intent.EXTRA_TEXT, image + "\n"+text);

		mActivity.startActivity(share);
		return "success";
	  } 
	  catch (ActivityNotFoundException e) 
	  {
		return "error";
	  }	    	 
	}

	public String getAppLinkFromBoltLibrary() {
		String ref_code = null;
		// Reads the intent returned by getIntent, and returns null when there is no target URL or
		// it has no "referral" parameter.
		Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
		Log.i("Checking"," TAregetUrl : " + targetUrl  );
		if (targetUrl != null) {
			ref_code = targetUrl.getQueryParameter("referral");
			Log.i("Checking"," RefCODE : " + ref_code  );
		}
		Log.i("Checking"," FInal REFCODE : " + ref_code  );

		return ref_code;
	}

	public String decodeUrl(String msg)
	{
		String decodedUrl = null;

		try {
			// Turns "+" into a space and decodes %XX escapes; a malformed escape throws
			// IllegalArgumentException, which is not caught here.
			decodedUrl = URLDecoder.decode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return decodedUrl;
	}

	public void sharevia(String sub , String url  )
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url );
		// The chooser lets the user pick any app that accepts plain-text sends.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	public void grantPermission ( int requestCode )
	{
		AlnoliaPermissionGranter.grantPermission(mActivity,requestCode);
	}
	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) 
	{
		// The manager is notified first. Unity then gets a verdict based only on the first result,
		// and an empty array from a cancelled request counts as denied.
		PermissionRequestManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) 
		{
			UnityPlayer.UnitySendMessage("AlnoliaPermissionGranter", "permissionRequestCallbackInternal", "PERMISSION_GRANTED");
		} 
		else 
		{
			UnityPlayer.UnitySendMessage("AlnoliaPermissionGranter", "permissionRequestCallbackInternal", "PERMISSION_DENIED");
		}
	}
}
