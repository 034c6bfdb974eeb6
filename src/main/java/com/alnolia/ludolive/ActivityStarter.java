/*
 * Lets callers launch an activity or an intent sender for a result by passing a listener instead
 * of a request code, and relays permission results.
 */
package com.alnolia.ludolive;

import android.content.Intent;
import android.content.IntentSender;

public interface ActivityStarter
{
    void startActivityForResult(Intent intent, OnActivityResultListener listener);
    void startIntentSenderForResult(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, OnActivityResultListener listener) throws IntentSender.SendIntentException;
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
