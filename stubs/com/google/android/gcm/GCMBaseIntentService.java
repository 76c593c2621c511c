/*
 * Plain stand-in for the base service of the Google Cloud Messaging client helper (gcm.jar). The
 * app's GCMIntentService extends it; it turns the intents delivered by the GCMRegistrar stand-in
 * (REGISTRATION, RECEIVE) into the onRegistered / onUnregistered / onError / onMessage /
 * onDeletedMessages calls, on the service's worker thread with the application context.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String EXTRA_SPECIAL_MESSAGE = "message_type";
    static final String VALUE_DELETED_MESSAGES = "deleted_messages";
    static final String EXTRA_TOTAL_DELETED = "total_deleted";
    static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private final String[] mSenderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        mSenderIds = senderIds;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /**
     * True: the registration is tried again later.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            handleRegistration(context, intent);
        } else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
            String messageType = intent.getStringExtra(EXTRA_SPECIAL_MESSAGE);
            if (VALUE_DELETED_MESSAGES.equals(messageType)) {
                int total = 0;
                try {
                    total = Integer.parseInt(intent.getStringExtra(EXTRA_TOTAL_DELETED));
                } catch (RuntimeException e) {
                    // unknown count
                }
                onDeletedMessages(context, total);
            } else {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
        String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
        // The library also stores or clears the id through GCMRegistrar before calling back, but
        // this stub only calls back.
        if (registrationId != null) {
            onRegistered(context, registrationId);
        } else if (unregistered != null) {
            onUnregistered(context, unregistered);
        } else if (error != null) {
            if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
                // The result is not acted on here, unlike the library, which schedules a backoff
                // retry when it is true.
                onRecoverableError(context, error);
            } else {
                onError(context, error);
            }
        }
    }
}
