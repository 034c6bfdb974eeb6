/*
 * Handles a broadcast carrying the "tplinvite" extra: it URL-decodes the "referrer" extra, splits
 * it on "=", and passes the second piece to Unity's GameController through inviteCodeReceived.
 */
package com.alnolia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;

public class InviteSocialFriendReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("tplinvite")) {
            try {
                Log.i("Checking", " Inside on Receive of InviteSocialFriendReceiver");
                // For example, "code%3DAB12" decodes to "code=AB12" and splits into ["code",
                // "AB12"]. A missing referrer makes trim throw, and the catch below absorbs it.
                String[] splitReferrer = URLDecoder.decode(intent.getStringExtra("referrer").trim(), "UTF-8").split("=");
                // A referrer with no "=" yields a single piece, so nothing is sent.
                if (splitReferrer.length > 1) {
                    String inviteCode = splitReferrer[1];
                    Log.i("Checking", inviteCode);
                    UnityPlayer.UnitySendMessage("GameController", "inviteCodeReceived", inviteCode);
                }
            } catch (Exception e) {
                Log.i("Checking", " Inside Catch of on Receive of InviteSocialFriendReceiver");
                e.printStackTrace();
            }
        }
    }
}
