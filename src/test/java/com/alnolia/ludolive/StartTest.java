package com.alnolia.ludolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launchKeepsTheDeepLinkAndTakesThePushToken()
	{
		// launch keeps the deep link and completes push registration, so the token equals the one
		// GCMRegistrar stored.
		MainActivity activity = Start.launch("ludolive://open?room=42");

		assertEquals("ludolive://open?room=42", activity.geturl());
		assertFalse(activity.getPushToken().isEmpty());
		assertEquals(GCMRegistrar.getRegistrationId(activity), activity.getPushToken());
	}
}
