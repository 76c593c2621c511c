/*
 * Static helpers called from the screens' lifecycle callbacks. initActivity pairs with onDestroy
 * for the screen on/off receiver, and getCursorsRepo, manageCursor and onDestroy manage a
 * per-screen table of open cursors. resetApplicationStatus uses isApplicationInForeground to send
 * the analytics session once the app is no longer in front. The remaining methods set the window
 * background, open the universal search for an event or refresh a screen's component. No state is
 * held here; all of it lives in the arguments each screen passes.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Hashtable;
import java.util.List;

/**
 * Screen plumbing shared by QMActionBarFragmentActivity and QMMapActivity.
 */
public final class QMCommon {

    private QMCommon() {
    }

    /**
     * Registers the screen on/off receiver of this activity. Nothing here touches the content view
     * or the action bar.
     */
    public static void initActivity(Bundle state, Activity activity, BroadcastReceiver screenReceiver, QMMultiEventManager multiEventManager) {
        if (screenReceiver != null) {
            // One receiver gets both the screen-on and the screen-off broadcasts; onDestroy
            // unregisters it.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(screenReceiver, filter);
        }
        if (state != null && multiEventManager != null) {
            // Only a recreated activity has a saved state, so this line is logged on recreation
            // alone.
            QL.with(activity).key(QL.LOG_KEY.Lifecycle).d("initActivity for event " + state.getString(QMCommonActionsImpl.KEY_APP_ID));
        }
    }

    /**
     * A new table for each call: every screen keeps its own cursors.
     */
    public static Hashtable<String, Cursor> getCursorsRepo() {
        return new Hashtable<String, Cursor>();
    }

    public static void onStart(Activity activity, Bundle extras, QMMultiEventManager multiEventManager) {
        QL.with(activity).key(QL.LOG_KEY.Lifecycle).d("onStart initialization");
    }

    /**
     * Opens the universal search of the event.
     */
    public static void launchSearchView(Activity activity, QMQuickEvent quickEvent) {
        if (activity == null || quickEvent == null) {
            return;
        }
        Intent intent = new Intent(activity, UniversalSearchActivity.class);
        // The event's app id travels as the extra that QMCommonActionsImpl reads back, so the
        // search opens on the same event.
        intent.putExtra(QMCommonActionsImpl.KEY_APP_ID, quickEvent.getAppId());
        activity.startActivity(intent);
    }

    /**
     * Background of a screen: the event's default background, when it has one.
     */
    public static void setBackground(Activity activity, String componentName, QMLayout layout, QMQuickEvent quickEvent) {
        if (quickEvent == null) {
            return;
        }
        Drawable background = quickEvent.getDefaultBackground();
        // Without a default background the window keeps the one it has.
        if (background != null) {
            setBackground(activity, background);
        }
    }

    public static void setBackground(Activity activity, int resourceId, QMStyleSheet styleSheet) {
        activity.getWindow().setBackgroundDrawableResource(resourceId);
    }

    public static void setBackground(Activity activity, Drawable drawable) {
        activity.getWindow().setBackgroundDrawable(drawable);
    }

    public static void setBackgroundColor(Activity activity, int color) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Keeps the cursor under its tag; a cursor already kept under that tag is closed.
     */
    public static void manageCursor(Hashtable<String, Cursor> cursors, Cursor cursor, String tag) {
        // Hashtable rejects null keys and values, so nulls are dropped here rather than thrown.
        if (cursors == null || cursor == null || tag == null) {
            return;
        }
        Cursor previous = cursors.put(tag, cursor);
        // Storing the same cursor twice under one tag does not close it, and a replaced cursor
        // that is already closed is left alone.
        if (previous != null && previous != cursor && !previous.isClosed()) {
            previous.close();
        }
    }

    /**
     * When the app has left the foreground (screen off or no screen of the app visible), the
     * event's analytics session is sent.
     */
    public static void resetApplicationStatus(Activity activity, QMQuickEvent quickEvent) {
        if (activity == null || quickEvent == null) {
            return;
        }
        // While the app is still in front nothing is sent, so moving between its own screens sends
        // no session.
        if (!isApplicationInForeground(activity)) {
            QMAnalyticsHelper helper = quickEvent.getQPAnalyticsHelper();
            if (helper != null) {
                QL.with(activity).key(QL.LOG_KEY.Lifecycle).i("Application left the foreground, sending the analytics session.");
                helper.sendAnalyticsSession();
            }
        }
    }

    public static void onDestroy(Activity activity, BroadcastReceiver screenReceiver, Hashtable<String, Cursor> cursors) {
        if (screenReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is only logged.
            try {
                activity.unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException e) {
                QL.with(activity).d("Screen receiver was not registered.");
            }
        }
        if (cursors != null) {
            for (Cursor cursor : cursors.values()) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Clearing the table leaves no closed cursors behind for later lookups.
            cursors.clear();
        }
    }

    /**
     * Refreshes the screen's component before the screen rebinds its views.
     */
    public static void refresh(QMInterface qmInterface) {
        QMComponent component = qmInterface.getQMComponent();
        if (component != null) {
            component.refresh();
        }
    }

    static boolean isApplicationInForeground(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A screen that is off counts as background, whatever the process importance.
        if (powerManager != null && !powerManager.isInteractive()) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            // When the system gives no answer the app counts as foreground, so no session is sent
            // on uncertain data.
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package is checked, and its importance must be
            // exactly IMPORTANCE_FOREGROUND, so a visible but unfocused app counts as background.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // A package whose process is not listed also counts as foreground.
        return true;
    }
}
