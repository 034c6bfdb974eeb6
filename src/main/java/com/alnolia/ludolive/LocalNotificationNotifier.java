/*
 * Schedules and cancels delayed local notifications by setting AlarmManager alarms whose broadcast
 * goes to LocalNotificationReceiver. Each alarm carries the id, title and message as extras. The
 * notification id serves as the PendingIntent request code, so scheduling the same id again
 * replaces the earlier alarm, and cancelling needs only that id.
 */
package com.alnolia.ludolive;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LocalNotificationNotifier {
	private static final LocalNotificationNotifier localNotificationNotifier = new LocalNotificationNotifier();
	public static boolean m_backgroundMode = false;

	public static LocalNotificationNotifier getInstance() {
		return localNotificationNotifier;
	}

	public static void setLocalNotification(Context context, int notId,
			int delayInSeconds, String title, String message) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, LocalNotificationReceiver.class);

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("NotificationId", notId);
		intent.putExtra("Title", title);
		intent.putExtra("Message", message);

		// FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, so a
		// rescheduled id carries the new title and message.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// ELAPSED_REALTIME counts from boot and does not wake the device. Example: a 60-second
		// delay targets now plus 60000 ms and fires once the device is awake.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + delayInSeconds * 1000,
				pendingIntent);

		Log.e("Alnolia", "Setting Local N after seconds " + delayInSeconds);
	}

	public static void setBackgroundMode(boolean mode) {
		m_backgroundMode = mode;
	}

	/*
	 * This function is used to cancel an existing notification.notId is the id
	 * specified by which you cancel a particular notification.
	 */
	public static void cancelNotification(Context context, int notId) {

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		// Must match the scheduled intent for the alarm to be found
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Clears every posted notification of the app and wipes the receiver's shared preferences, and
	 * needs a live UnityPlayer.currentActivity. Alarms still pending are not cancelled here.
	 */
	public static void CancelAll() {
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) UnityPlayer.currentActivity
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		UnityPlayer.currentActivity.getApplicationContext()
				.getSharedPreferences(LocalNotificationReceiver.PREFS_NAME, 0).edit().clear().commit();
	}
}
