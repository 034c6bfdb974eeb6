package com.alnolia.ludolive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void backgroundAlarmsOfOneGroupShareAnInboxNotificationThatAClickOrSwipeClears() throws Exception
	{
		// The controller is kept so that a later new intent can play the click on the inbox
		// notification.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		LocalNotificationNotifier.setBackgroundMode(true);
		// Id 7 posts on its own, while 1001 and 1002 land in one inbox notification under id 1000.
		LocalNotificationNotifier.setLocalNotification(app, 7, 30, "Ludo", "Solo seven");
		LocalNotificationNotifier.setLocalNotification(app, 1001, 60, "Ludo", "Daily bonus");
		LocalNotificationNotifier.setLocalNotification(app, 1002, 120, "Ludo", "Friend joined");
		fireAll();

		assertEquals(2, notifications.size());
		Notification inbox = notifications.getNotification(1000);
		assertArrayEquals(new CharSequence[] {"Daily bonus", "Friend joined"},
				inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		// Unread lines are kept oldest first and joined by "||".
		assertEquals("Daily bonus||Friend joined", LocalNotificationReceiver.getUnReadNotifications(app, 1000));

		// Opening through the inbox's content intent cancels 1000 and clears its unread text, and
		// leaves 7 alone.
		controller.newIntent(shadowOf(inbox.contentIntent).getSavedIntent());
		assertNull(notifications.getNotification(1000));
		assertEquals("", LocalNotificationReceiver.getUnReadNotifications(app, 1000));
		assertNotNull(notifications.getNotification(7));
		assertEquals("Solo seven", LocalNotificationReceiver.getUnReadNotifications(app, 7));

		// Swiping sends the delete intent; idle() lets the receiver clear 7's unread text.
		notifications.getNotification(7).deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", LocalNotificationReceiver.getUnReadNotifications(app, 7));
	}

	@Test
	public void foregroundAlarmGoesToUnity()
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		// In the foreground nothing is posted; the text goes to Unity's NonDestructible object
		// instead.
		LocalNotificationNotifier.setBackgroundMode(false);
		LocalNotificationNotifier.setLocalNotification(app, 7, 30, "Ludo", "Your move");
		fireAll();

		assertEquals(0, notifications.size());
		assertEquals("NonDestructible.showTopNotification(Your move)", UnityMessages.last());
	}

	@Test
	public void cancelRemovesTheAlarmAndCancelAllThePostedNotifications()
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		LocalNotificationNotifier.setBackgroundMode(true);
		LocalNotificationNotifier.setLocalNotification(app, 5, 30, "Ludo", "Spin the wheel");
		LocalNotificationNotifier.setLocalNotification(app, 6, 30, "Ludo", "Come back");
		// Cancelling 5 removes only its alarm, so 6 stays scheduled.
		LocalNotificationNotifier.cancelNotification(app, 5);
		assertEquals(1, alarms.getScheduledAlarms().size());

		fireAll();
		assertEquals(1, notifications.size());
		// CancelAll removes posted notifications and their stored unread text.
		LocalNotificationNotifier.CancelAll();
		assertEquals(0, notifications.size());
		assertEquals("", LocalNotificationReceiver.getUnReadNotifications(app, 6));
	}

	private void fireAll()
	{
		// Fires every alarm, then idles so the receivers' work on the main looper runs.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
