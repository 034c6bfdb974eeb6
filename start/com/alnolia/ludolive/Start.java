package com.alnolia.ludolive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Android's part under Robolectric and no more. It launches
 * the real MainActivity with the deep link given on the command line, lets
 * GCMIntentService take the push registration, and prints what the Unity
 * stand-in received, geturl() and getPushToken().
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	private static final String LINK_PROPERTY = "ludolive.link";

	public static void main(String[] args)
	{
		// An empty link stands in when no argument is given, since System.setProperty throws on a
		// null value.
		System.setProperty(LINK_PROPERTY, args.length > 0 ? args[0] : "");
		// Runs this class as a JUnit test so that Robolectric's runner builds the Android
		// environment, which a plain main lacks.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Exits with 1 if the test failed, so a calling script can tell.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start()
	{
		MainActivity activity = launch(System.getProperty(LINK_PROPERTY));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			System.out.println("Unity received: " + item.msg);
		System.out.println("geturl(): " + activity.geturl());
		System.out.println("getPushToken(): " + activity.getPushToken());
	}

	/** A device with Google's services, the network up, and the app launched with a link. */
	static MainActivity launch(String link)
	{
		Application application = RuntimeEnvironment.getApplication();
		// GCMRegistrar.checkDevice throws unless Google's services package is installed, so it is
		// installed before the launch.
		PackageInfo googleServices = new PackageInfo();
		googleServices.packageName = GCMRegistrar.GSF_PACKAGE;
		googleServices.applicationInfo = new ApplicationInfo();
		googleServices.applicationInfo.packageName = GCMRegistrar.GSF_PACKAGE;
		shadowOf(application.getPackageManager()).installPackage(googleServices);
		// Sticky, so a receiver registered later during launch still gets this connectivity
		// change.
		application.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launchIntent).setup().get();
		// GCMRegistrar.register only queues a service start; nothing runs it until here.
		runStartedServices();
		return activity;
	}

	/** Runs each GCMIntentService that was started, as Android would, until it is done. */
	static void runStartedServices()
	{
		Intent service;
		// Loops until no start is left, so a service that starts another is run as well.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
			// IntentService work runs on its own looper; idling every looper lets it finish before
			// the next service.
			for (Looper looper : ShadowLooper.getAllLoopers())
				shadowOf(looper).idle();
		}
	}
}
