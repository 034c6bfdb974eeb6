/*
 * Stand-in for GCMBaseIntentService of Google's old GCM client library, which
 * no registry serves: an IntentService that dispatches what push delivers. A
 * registration keeps the id and calls onRegistered; a message calls onMessage;
 * deleted messages and errors call theirs.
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
		if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			} else if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				onRecoverableError(context, error);
			} else {
				onError(context, error);
			}
		} else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMRegistrar.EXTRA_SPECIAL_MESSAGE))) {
				String total = intent.getStringExtra(GCMRegistrar.EXTRA_TOTAL_DELETED);
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		}
	}
}
