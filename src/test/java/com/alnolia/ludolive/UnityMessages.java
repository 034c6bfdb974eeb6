package com.alnolia.ludolive;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the Unity stand-in received in this test, oldest first. */
public final class UnityMessages
{
	public static List<String> received()
	{
		List<String> messages = new ArrayList<String>();
		// Messages to Unity are read back from the log under UnityPlayer.TAG.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			messages.add(item.msg);
		return messages;
	}

	public static String last()
	{
		List<String> messages = received();
		// null when nothing was sent, so an assertEquals against a message fails plainly.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
