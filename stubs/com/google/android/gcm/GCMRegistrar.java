/*
 * Plain stand-in for the Google Cloud Messaging client helper (gcm.jar), which is not available
 * here and whose service is gone. It does not talk to Google: register() makes up a registration
 * id, keeps it in its own preferences, and delivers it to the app's GCMIntentService as a
 * REGISTRATION intent, the way the device push service would. Messages are delivered by sending
 * that service a RECEIVE intent (extras are the message fields). Only the members the app calls.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {

    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_SENDER = "sender";

    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";
    static final String DEFAULT_INTENT_SERVICE_CLASS_NAME = ".GCMIntentService";

    private GCMRegistrar() {
    }

    /**
     * The stand-in works on every device.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * The stand-in needs nothing from the manifest beyond the service itself.
     */
    public static void checkManifest(Context context) {
    }

    /**
     * The stored registration id, or "" when the app is not registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Issues a registration id (the same one again while registered) and hands it to the app's
     * GCMIntentService.
     */
    public static void register(Context context, String... senderIds) {
        String regId = getRegistrationId(context);
        if (regId.length() == 0) {
            regId = "stub-" + UUID.randomUUID().toString();
            getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
        }
        Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        if (senderIds != null && senderIds.length > 0) {
            intent.putExtra(EXTRA_SENDER, senderIds[0]);
        }
        deliver(context, intent);
    }

    /**
     * Starts the app's service for the intent: the service declared for the GCM action in the
     * app, else "&lt;package&gt;.GCMIntentService".
     */
    static void deliver(Context context, Intent intent) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String packageName = appContext.getPackageName();
        String className = packageName + DEFAULT_INTENT_SERVICE_CLASS_NAME;
        try {
            Intent query = new Intent(intent.getAction()).setPackage(packageName);
            List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(query, 0);
            if (services != null && !services.isEmpty() && services.get(0).serviceInfo != null) {
                className = services.get(0).serviceInfo.name;
            }
        } catch (RuntimeException e) {
            // fall back to the default class name
        }
        intent.setComponent(new ComponentName(packageName, className));
        appContext.startService(intent);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
