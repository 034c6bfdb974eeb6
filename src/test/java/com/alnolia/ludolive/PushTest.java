package com.alnolia.ludolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer pictureServer;

	@Before
	public void setUp() throws Exception
	{
		// Listens on loopback on any free port; paths other than /hero.png get HttpServer's 404.
		final byte[] picture = png();
		pictureServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pictureServer.createContext("/hero.png", exchange -> {
			exchange.sendResponseHeaders(200, picture.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(picture);
			}
		});
		pictureServer.start();
	}

	@After
	public void tearDown()
	{
		pictureServer.stop(0);
	}

	@Test
	public void deviceWithoutPushSkipsRegistrationAndAStoredOneIsReused()
	{
		// On this device there is no push support: no token, no registration service, only the log
		// line.
		MainActivity withoutPush = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(withoutPush.getPushToken());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(ShadowLog.getLogsForTag("DevLog").stream()
				.anyMatch(item -> item.msg.contains("device does not support push")));

		// Once launch stores a token, a later activity reuses it and starts no registration
		// service.
		String token = Start.launch("ludolive://open").getPushToken();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(token, again.getPushToken());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void messageWithActionPostsALinkNotification()
	{
		// The payload becomes the big text, and the action becomes the Uri of the content intent.
		deliver(message("Your turn!", "ludolive://room/7", null));

		Notification notification = notification();
		assertEquals("Your turn!", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(Uri.parse("ludolive://room/7"), shadowOf(notification.contentIntent).getSavedIntent().getData());
	}

	@Test
	public void messageWithAPicturePostsBigPictureOrFallsBackToTheLink()
	{
		String base = "http://127.0.0.1:" + pictureServer.getAddress().getPort();

		deliver(message("Tournament", "ludolive://cup", base + "/hero.png"));
		assertNotNull(notification().extras.getParcelable(Notification.EXTRA_PICTURE));

		// A failed download posts no picture and falls back to the big-text style.
		deliver(message("Tournament", "ludolive://cup", base + "/missing.png"));
		assertNull(notification().extras.getParcelable(Notification.EXTRA_PICTURE));
		assertEquals("Tournament", notification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}

	@Test
	public void actionBarNotificationTakesTheImageWhenGiven() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Image bytes set the large icon; null leaves it unset.
		activity.showActionBarNotification("Ludo", "Bonus ready", png());
		assertEquals("Bonus ready", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(notification().getLargeIcon());

		activity.showActionBarNotification("Ludo", "Bonus gone", null);
		assertEquals("Bonus gone", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(notification().getLargeIcon());
	}

	private Intent message(String payload, String action, String bigPictureUrl)
	{
		// These are the extra names the service reads; a null picture URL goes in as a null extra.
		return new Intent(GCMRegistrar.INTENT_FROM_GCM_MESSAGE)
				.setClass(app, GCMIntentService.class)
				.putExtra("payload", payload)
				.putExtra("action", action)
				.putExtra("bigpictureurl", bigPictureUrl);
	}

	private void deliver(Intent message)
	{
		app.startService(message);
		// Runs the started service now, so the notification exists when deliver returns.
		Start.runStartedServices();
	}

	private Notification notification()
	{
		// Every push notification uses id 50, so each post replaces the last and this returns the
		// latest.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(50);
	}

	private static byte[] png()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// An 8x8 bitmap keeps the PNG small; PNG is lossless, so the quality value is ignored.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}
}
