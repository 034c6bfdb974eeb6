/*
 * Launches activities and intent senders through a wrapped Activity, giving each launch a fresh
 * request code that maps to its listener. The Activity's own result handling must call
 * onActivityResult. That method routes the result to the listener for the code and then forgets
 * it. Unknown codes return false so the caller can handle them elsewhere.
 */
package com.alnolia.ludolive;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;
import android.util.SparseArray;

public class ActivityStarterImpl implements ActivityStarter
{
    private static final String LOG_TAG = "ActivityStarterImpl";

    private Activity mActivity = null;

    /**
     * Codes start at 1000 and only grow, skipping codes still held by waiting listeners.
     */
    private int mNextRequestCode = 1000;
    private SparseArray<OnActivityResultListener> mRegisteredListeners = new SparseArray<OnActivityResultListener>();

    public ActivityStarterImpl(Activity activity)
    {
        mActivity = activity;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(LOG_TAG, String.format("onActivityResult() - Received activity result: request code = %s, result code = %s, data = %s", requestCode, resultCode, data));

        OnActivityResultListener listener = mRegisteredListeners.get(requestCode);

        if (listener != null)
        {
            listener.onActivityResult(resultCode, data);
            // Removing the listener after delivery frees its code for reuse and makes a repeated
            // result for that code return false.
            mRegisteredListeners.remove(requestCode);

            return true;
        }

        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    public void startActivityForResult(Intent intent, OnActivityResultListener listener)
    {
        int requestCode = registerListener(listener);
        Log.d(LOG_TAG, String.format("startActivityForResult() - Intent = %s, listener = %s, request code = %s", intent, listener, requestCode));

        mActivity.startActivityForResult(intent, requestCode);
    }

    public void startIntentSenderForResult(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
            OnActivityResultListener listener) throws IntentSender.SendIntentException
    {
        int requestCode = registerListener(listener);
        Log.d(LOG_TAG, String.format("startIntentSenderForResult() - Intent sender = %s, fill-in intent = %s, flags mask = %h, flags values = %h, extra flags = %h, listener = %s, request code = %s",
                intent, fillInIntent, flagsMask, flagsValues, extraFlags, listener, requestCode));

        mActivity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    /**
     * Scans upward from mNextRequestCode for a code that has no registered listener, returns it
     * and moves the counter past it. When int overflow turns the counter negative, the scan
     * restarts at 0. Example: with 1000 and 1001 held and the counter at 1000, the call returns
     * 1002 and leaves the counter at 1003.
     */
    private int getNextRequestCode()
    {
        while (true)
        {
            if (mNextRequestCode < 0)
            {
                // We have wrapped
                mNextRequestCode = 0;
            }

            int existingIndex = mRegisteredListeners.indexOfKey(mNextRequestCode);

            if (existingIndex < 0)
            {
                int nextRequestCode = mNextRequestCode;

                mNextRequestCode++;

                return nextRequestCode;
            }
            else
            {
                mNextRequestCode++;
            }
        }
    }

    private int registerListener(OnActivityResultListener listener)
    {
        int requestCode = getNextRequestCode();
        // The listener is stored before the caller launches, so the result finds a listener under
        // its code.
        mRegisteredListeners.put(requestCode, listener);

        return requestCode;
    }
}
