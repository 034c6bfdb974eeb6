package com.alnolia.ludolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newIntentMergesStringExtrasIntoTheDeepLink()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// There is no deep link until an intent brings one.
		assertNull(activity.geturl());

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ludolive://open"))
				.putExtra("room", "7").putExtra("seats", 4));
		assertEquals("ludolive://open?room=7", activity.geturl());
		// removeurl returns null and clears the stored link.
		assertNull(activity.removeurl());
		assertNull(activity.geturl());
		// Percent escapes are decoded: %3D becomes '=' and %20 becomes a space.
		assertEquals("code=a b", activity.decodeUrl("code%3Da%20b"));
	}

	@Test
	public void networkChangeTellsUnity()
	{
		Robolectric.buildActivity(MainActivity.class).setup();

		// One message per broadcast, in order: the default active network reports true, a null
		// network reports false.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("GameController.OnNetworkChange(true)", "GameController.OnNetworkChange(false)"),
				UnityMessages.received());
	}

	@Test
	public void appLinkReferralComesFromTheTargetUrl()
	{
		Bundle appLinkData = new Bundle();
		// The referral is the "referral" query parameter of target_url inside the al_applink_data
		// bundle; with no bundle the result is null.
		appLinkData.putString("target_url", "https://ludo.example/join?referral=FRIEND42");
		Intent appLink = new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", appLinkData);

		assertEquals("FRIEND42", Robolectric.buildActivity(MainActivity.class, appLink).setup().get().getAppLinkFromBoltLibrary());
		assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().getAppLinkFromBoltLibrary());
	}

	@Test
	public void sharingGoesThroughWhatsAppOrAChooser() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.sharevia("Play Ludo", "https://ludo.example");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Play Ludo", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://ludo.example", share.getStringExtra(Intent.EXTRA_TEXT));

		// Makes startActivity fail when nothing resolves, so shareOnWatsApp reports "error".
		shadowOf(app).checkActivities(true);
		assertEquals("error", activity.shareOnWatsApp("https://ludo.example/board.png", "Join me"));

		// Once some activity accepts SEND with text/plain, the same call succeeds and sends the
		// picture URL and the message on two lines.
		ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
		assertEquals("success", activity.shareOnWatsApp("https://ludo.example/board.png", "Join me"));
		assertEquals("https://ludo.example/board.png\nJoin me",
				shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void numbersFollowTheDeviceLocaleAndEmailsAreChecked()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.setLocale();

		assertEquals("1.234.567", activity.formatNumber(1234567));
		assertTrue(NumberFormatter.isValidEmail("player@ludo.example"));
		assertFalse(NumberFormatter.isValidEmail(""));
	}

	@Test
	public void focusTurnsOnStickyImmersiveMode()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.onWindowFocusChanged(true);
		// The flags are applied after a delay, so the looper is advanced 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Masked, because other UI flags may also be set.
		assertEquals(immersive, flags & immersive);
	}
}
