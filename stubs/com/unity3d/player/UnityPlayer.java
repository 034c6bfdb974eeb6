/*
 * Stand-in for Unity's UnityPlayer (the game engine is not rebuilt here).
 * Only the members that Ludo Live calls: the current activity, and
 * UnitySendMessage, which logs each message under the tag "Unity" so that a
 * run can see what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static final String TAG = "Unity";

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		// Logs only; no game receives it.
		Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
	}
}
