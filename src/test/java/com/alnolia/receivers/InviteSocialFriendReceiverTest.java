package com.alnolia.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alnolia.ludolive.UnityMessages;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteSocialFriendReceiverTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void onlyAnInviteReferrerWithACodeReachesUnity()
	{
		// Only this one reaches Unity: decoded it reads invite=ABC123 and carries the tplinvite
		// extra.
		send(referrer("invite%3DABC123").putExtra("tplinvite", true));
		// Has no code after invite, so nothing is sent.
		send(referrer("invite").putExtra("tplinvite", true));
		// Has a code but no tplinvite extra, so it is dropped.
		send(referrer("invite%3DXYZ"));

		assertEquals(Arrays.asList("GameController.inviteCodeReceived(ABC123)"), UnityMessages.received());
	}

	private Intent referrer(String referrer)
	{
		return new Intent("com.android.vending.INSTALL_REFERRER")
				.setClass(app, InviteSocialFriendReceiver.class)
				.putExtra("referrer", referrer);
	}

	private void send(Intent intent)
	{
		app.sendBroadcast(intent);
		// The receiver runs on the main looper; idling it delivers each broadcast before the next
		// is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
