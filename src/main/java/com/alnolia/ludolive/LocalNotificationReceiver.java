/*
 * Turns scheduled local notification broadcasts into status-bar notifications, or into an in-game
 * message while the game is in the foreground. Each incoming message is appended to a
 * SharedPreferences string keyed by its group id. All stored messages for that group are then
 * shown together in one inbox-style notification. The notification carries the group id in its
 * click intent to MainActivity and in its delete intent back to this receiver, and both paths
 * clear the stored messages for that key.
 */
package com.alnolia.ludolive;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LocalNotificationReceiver extends BroadcastReceiver 
{
	private static final String NOTIFICATION_DELETED_ACTION = "notificationdeleted";
	public static final String NOTIFICATION_CLICKED_ACTION = "notificationclicked"; 

	public static final String NOTIFICATIONID = "notificationid";
	public static final String PREFS_NAME = "PUSH_NOTIFICATIONS";


	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The extra holds the group id put into the delete intent below, so this removes the same
		// key that setUnReadNotifications wrote; a missing extra falls back to key "0".
		if(NOTIFICATION_DELETED_ACTION.equals(intent.getAction()))
		{
			// The user swiped the notification away: forget its stored messages
			context.getSharedPreferences(PREFS_NAME, 0).edit()
				.remove(Integer.toString(intent.getIntExtra(NOTIFICATIONID, 0))).commit();
			return;
		}
		if(LocalNotificationNotifier.m_backgroundMode || UnityPlayer.currentActivity == null)
		{
			Log.e("Alnolia","onReceive LocalNotificationReceiver");
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			// A missing extra falls back to 100, which getGroupID leaves unchanged.
			int notificationId = intent.getIntExtra("NotificationId" , 100);
			int notificationGroup = getGroupID(notificationId);
			String title = intent.getStringExtra("Title");
			String message = intent.getStringExtra("Message");

			// Storing before reading is what makes the new message appear in the list read back on
			// the next line.
			LocalNotificationReceiver.setUnReadNotifications(context, message, notificationGroup);
			String notification = LocalNotificationReceiver.getUnReadNotifications(context, notificationGroup);

			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app_large);

			if( title != null && title.isEmpty() )
			{
			}



			Intent clickIntent = new Intent(context, MainActivity.class);
			clickIntent.setAction(LocalNotificationReceiver.NOTIFICATION_CLICKED_ACTION);
			clickIntent.putExtra(LocalNotificationReceiver.NOTIFICATIONID, notificationGroup);

			
			// Using the group id as the request code keeps each group's pending intent separate,
			// because intents that differ only in extras would otherwise match the same
			// PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationGroup, clickIntent, 0);

			Intent deleteIntent = new Intent(context, LocalNotificationReceiver.class);
			deleteIntent.setAction(LocalNotificationReceiver.NOTIFICATION_DELETED_ACTION);
			deleteIntent.putExtra(LocalNotificationReceiver.NOTIFICATIONID, notificationGroup);

			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			String[] notifications;
			// The separator is escaped because split takes a regex; "A||B" yields ["A", "B"].
			notifications = notification.split("\\|\\|");

			NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context);
			notifBuilder.setContentIntent(pendingIntent)
			.setDeleteIntent(PendingIntent.getBroadcast(context, notificationGroup, deleteIntent, 0))
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setContentTitle("Ludo Live!")
			.setSmallIcon(R.drawable.icon_app)
			.setLargeIcon(largeIcon)
			.setGroup("LudoLive")
			.setTicker(message)
			.setContentText(message);

			inboxStyle.setBigContentTitle("Ludo Live");
			notifBuilder.setStyle(inboxStyle);
			for(int i =0; i<notifications.length;i++)
			{
				// Empty pieces, such as the middle one from "A||||B", are skipped, though
				// setNumber below still counts them.
				if(notifications[i].length()>0)
					inboxStyle.addLine(notifications[i]);
			}
			notifBuilder.setContentText(message).setNumber(notifications.length);
			inboxStyle.setSummaryText("Messages from Ludo Live");

			// Posting under the group id replaces that group's earlier notification, so messages
			// accumulate in one entry rather than stacking.
			nm.notify(notificationGroup, notifBuilder.build());
		}
		else if(!LocalNotificationNotifier.m_backgroundMode && UnityPlayer.currentActivity != null)
		{
			// In the foreground the message goes to Unity only and is not stored.
			String message = intent.getStringExtra("Message");
			UnityPlayer.UnitySendMessage("NonDestructible", "showTopNotification", message);
		}
	}

	/**
	 * Appends with a "||" separator: stored "A" plus message "B" becomes "A||B"; with nothing
	 * stored the message alone is saved. commit writes synchronously, so the caller's following
	 * read sees it.
	 */
	public static void setUnReadNotifications(Context context, String message, int notificationId)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		String notification = getUnReadNotifications(context, notificationId);
		
		
		if(notification.length()>0)
		{
			notification = notification.concat("||"+message);
		}
		else
		{
			notification = message;
		}

		editor.putString(Integer.toString(notificationId), notification);

		// Commit the edits!
		editor.commit();
	}

	/**
	 * Returns "" when nothing is stored under the id, which the length check and split rely on.
	 */
	public static String getUnReadNotifications(Context context, int notificationId)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

		return settings.getString(Integer.toString(notificationId), "");
	}

	// IDs between 1000 and 1999 (exclusive) share a single notification group
	private int getGroupID(int notificationId)
	{
		// For example, 1500 maps to 1000, while 1000, 1999 and 2000 come back unchanged.
		if(notificationId>1000 && notificationId<1999)
		{
			return 1000;
		}

		return notificationId;
	}
}
