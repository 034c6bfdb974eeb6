/*
 * Handles the install-referrer broadcast. It reads the "referrer" extra and drops a repeat of the
 * same referrer within five seconds. It then records the referrer and the time in static fields
 * and forwards the referrer, tagged "playstore", to InstallReferrerNotifier.
 */
package com.alnolia.installreferernotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver
{
    static long lastReceivedTime;
    static String lastReceivedReferrer = "";

    static final int MIN_TIME_DIFFERENCE_BETWEEN_SAME_REFERRERS = 5*1000; //5s

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String referrer = "";

        try
        {
            if(intent.hasExtra("referrer")) {
                referrer = intent.getStringExtra("referrer");

                // Repeat check: the same referrer arriving 3000 ms after the last one returns
                // early, while one arriving after 6000 ms is forwarded again.
                if(lastReceivedReferrer.equals(referrer)) {
                    if((System.currentTimeMillis()-lastReceivedTime) < MIN_TIME_DIFFERENCE_BETWEEN_SAME_REFERRERS) {
                        return;
                    }
                }
            }
        }
        catch (Exception e) {}

        lastReceivedTime = System.currentTimeMillis();
        lastReceivedReferrer = referrer;


        InstallReferrerNotifier.getInstance().notifyInstall(context, referrer, "playstore", true);
    }
}
