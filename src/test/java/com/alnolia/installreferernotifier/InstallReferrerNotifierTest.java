package com.alnolia.installreferernotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.alnolia.notifyserver.NotifyServer;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the notifier against NotifyServer, which records every request and replies with the
 * status set by answer().
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerNotifierTest
{
	private static final String NOTIFY_URL = "https://notify.example/it.php";
	private static final String ANDROID_ID = "a1b2c3d4";

	private final NotifyServer server = NotifyServer.install();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// Starts each test with no recorded requests and a 200 reply, since the first test
		// switches the reply to 500.
		server.requests.clear();
		server.answer(200);
		// Runs AsyncTask work inline, so each request has finished by the time idle() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The sig check below appends this id to the signed text before hashing, so it must match
		// what the device reports.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	@Test
	public void installReferrerBroadcastPostsSignedParametersAndRecordsTheAnswer() throws Exception
	{
		// The referrer arrives still percent-encoded and is posted unchanged, so the body holds it
		// encoded twice: "referral=utm_source%253Dfriends".
		sendReferrer("utm_source%3Dfriends");

		assertEquals(1, server.requests.size());
		NotifyServer.Request request = server.requests.get(0);
		assertEquals(NOTIFY_URL, request.url);
		assertEquals("POST", request.method);
		Map<String, String> params = params(request.body);
		assertEquals("utm_source%3Dfriends", params.get("referral"));
		assertEquals("playstore", params.get("source"));
		assertFalse(params.get("advid").isEmpty());
		// The signature covers every byte before "&sig=", so sig has to stay the last parameter.
		String signed = request.body.substring(0, request.body.indexOf("&sig="));
		assertEquals(md5(signed + ANDROID_ID), params.get("sig"));
		assertTrue(prefs().getBoolean("install_notified", false));

		// The broadcast path posts again even after a success, and a 500 answer writes the flag
		// back to false.
		server.answer(500);
		sendReferrer("utm_source%3Dupdate");
		assertEquals(2, server.requests.size());
		assertFalse(prefs().getBoolean("install_notified", true));
	}

	@Test
	public void notifyInstallSendsTheStoredReferrerOnlyUntilNotified() throws Exception
	{
		// Seeds the stored referrer directly; notifyInstall posts this value instead of waiting
		// for a broadcast.
		prefs().edit().putString("com.alnolia.installreferernotifier.referrers", "utm_source=stored").commit();

		InstallReferrerNotifier.getInstance().notifyInstall(app, "amazon");
		idle();
		assertEquals(1, server.requests.size());
		Map<String, String> params = params(server.requests.get(0).body);
		assertEquals("utm_source=stored", params.get("referral"));
		assertEquals("amazon", params.get("source"));

		// Sends nothing because install_notified is now true.
		InstallReferrerNotifier.getInstance().notifyInstall(app, "amazon");
		idle();
		assertEquals(1, server.requests.size());
	}

	@Test
	public void notifyInstallWithoutNetworkSendsNothingAndRecordsFalse()
	{
		// A null active network is how Robolectric models being offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		InstallReferrerNotifier.getInstance().notifyInstall(app, "playstore");
		idle();

		assertTrue(server.requests.isEmpty());
		// The flag is written as false rather than left absent, and "NO_REF" is stored when no
		// referrer was ever seen.
		assertTrue(prefs().contains("install_notified"));
		assertFalse(prefs().getBoolean("install_notified", true));
		assertEquals("NO_REF", prefs().getString("com.alnolia.installreferernotifier.referrers", ""));
	}

	@Test
	public void notifyUserSendsFacebookOrGuestToken() throws Exception
	{
		InstallReferrerNotifier.getInstance().notifyUser(app, "invite", "Ludo King", "fb-token");
		idle();
		Map<String, String> facebook = params(server.requests.get(0).body);
		assertEquals("facebook", facebook.get("token_type"));
		assertEquals("fb-token", facebook.get("token"));
		assertEquals("Ludo King", facebook.get("user"));
		assertEquals("invite", facebook.get("referral"));
		// notifyUser posts an empty source.
		assertEquals("", facebook.get("source"));
		assertTrue(prefs().getBoolean("com.alnolia.installreferernotifier.user", false));

		InstallReferrerNotifier.getInstance().notifyUser(app, "invite", "player1", null);
		idle();
		Map<String, String> guest = params(server.requests.get(1).body);
		assertEquals("guest", guest.get("token_type"));
		// With a null token the guest branch is used: fbToken is empty, and token equals
		// guestToken, the MD5 of the fixed salt string, the user name and "guest".
		assertEquals("", guest.get("fbToken"));
		assertEquals(md5("GUEST_SALT_PLACEHOLDER" + "player1" + "guest"), guest.get("guestToken"));
		assertEquals(guest.get("guestToken"), guest.get("token"));
	}

	private void sendReferrer(String referrer)
	{
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences prefs()
	{
		// One preference file holds the notified flags and the stored referrer.
		return app.getSharedPreferences("REFERRERS", Context.MODE_PRIVATE);
	}

	/** Reads a form-encoded body as the server does. */
	private static Map<String, String> params(String body) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			// Splits at the first '='; a pair without '=' would throw
			// StringIndexOutOfBoundsException.
			int equals = pair.indexOf('=');
			params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
		return params;
	}

	private static String md5(String text) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// BigInteger drops leading zero bytes, and %032x pads them back, so a digest starting 0x0a
		// still prints "0a...".
		return String.format("%032x", new BigInteger(1, digest));
	}
}
