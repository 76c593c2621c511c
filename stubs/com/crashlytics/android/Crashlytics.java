/*
 * Plain stand-in for the legacy Crashlytics Android SDK's com.crashlytics.android.Crashlytics.
 * start(Context) only notes that crash reporting was asked for; nothing is collected or sent.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    private static boolean started = false;

    private Crashlytics() {
    }

    public static void start(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
