/*
 * Static helpers with no shared state: a connectivity check, mail and calendar intents, toasts,
 * debug-build checks and tablet detection. isOnline and isRunningDebugMode fall back to
 * QMApplication.context when given a null context, and isDeviceTablet and killAppInDebug always
 * use it.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.dralatix.application.QMApplication;

public class ActivityUtility {

    public static boolean isOnline(Context context) {
        Context ctx = context != null ? context : QMApplication.context;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network; a connecting network also
        // counts as offline here.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A mail composer (ACTION_SEND, text/plain) with the given recipient, subject and body; an
     * empty recipient is left for the user to fill in.
     */
    public static Intent getEmailComposerIntent(Context context, String recipient, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null or "" recipient leaves EXTRA_EMAIL unset instead of adding an empty address.
        if (recipient != null && recipient.length() > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        }
        // Subject and body are put even when null.
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    public static void showShortToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSmartToastMessage(Context context, String message) {
        // Longer than 40 characters gets the long duration: a 41-character text shows long, a
        // 40-character or null one shows short.
        Toast.makeText(context, message, message != null && message.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMissingInternetToast(Context context) {
        // Fixed English text, not taken from the localized strings.
        showShortToastMessage(context, "Please check your internet connection.");
    }

    /**
     * A toast shown only in a debuggable build.
     */
    public static void showDebugMessage(Context context, String message) {
        if (isRunningDebugMode(context)) {
            showShortToastMessage(context, message);
        }
    }

    public static boolean isRunningDebugMode(Context context) {
        Context ctx = context != null ? context : QMApplication.context;
        // The flag comes from the app's build; with no context at all the answer is false.
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Ends the app in a debuggable build, so that a broken configuration is seen at once.
     */
    public static void killAppInDebug() {
        if (isRunningDebugMode(null)) {
            // Kills the process directly, with no activity lifecycle callbacks.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static boolean isDeviceTablet() {
        // Size classes are ordered small < normal < large < xlarge, so both large and xlarge
        // screens count as a tablet.
        int size = QMApplication.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getObjectTag(Object object) {
        // The fully qualified class name, so every instance of a class shares one tag.
        return object.getClass().getName();
    }

    /**
     * Opens the device calendar with a new event; start and end are unix timestamps (seconds).
     */
    public static void createCalendarEventOnDevice(Context context, String title, String description, long start, long end, String location) {
        // ACTION_INSERT on the events content URI opens the calendar's new-event editor with these
        // fields filled in.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start * 1000L)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end * 1000L);
        context.startActivity(intent);
    }
}
