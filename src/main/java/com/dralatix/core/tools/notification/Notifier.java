package com.dralatix.core.tools.notification;

import android.content.Context;

import com.dralatix.core.QMContext;

/**
 * Shows local (status bar) notifications for an event.
 */
public interface Notifier {

    /**
     * Shows or replaces notification id; tapping it opens the app on the event of qmContext.
     */
    public void showNotification(Context context, QMContext qmContext, int id, String title, String message);
}
