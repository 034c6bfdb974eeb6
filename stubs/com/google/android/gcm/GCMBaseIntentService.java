/*
 * Stand-in for GCMBaseIntentService of Google's old GCM client library, which
 * no registry serves: an IntentService that dispatches what push delivers. A
 * registration keeps the id and calls onRegistered; a message calls onMessage.
 * The other callbacks are declared for the app's overrides; nothing here sends
 * unregistrations, errors or deleted-message notices.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total)
	{
	}

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		String action = intent.getAction();
		// Unlike the library, a registration error or an unregistration never reaches onError or
		// onUnregistered here.
		if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		} else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			onMessage(context, intent);
		}
	}
}
