/*
 * Sends the current event's analytics session when the screen turns off, and only logs when it
 * turns on. The event manager is not injected when the receiver is built; the receiver fills its
 * own field from a fresh object graph the first time a screen-off needs it.
 */
package com.dralatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

import dagger.ObjectGraph;

/**
 * Registered at run time by each screen (QMCommon.initActivity) for screen on/off. When the screen
 * turns off, the analytics session of the current event is sent.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Inject
    QMMultiEventManager multiEventManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            QL.with(this).key(QL.LOG_KEY.Lifecycle).i("Screen off");
            // Either the current event or its analytics helper may be null, and then nothing is
            // sent.
            QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
            if (quickEvent != null) {
                QMAnalyticsHelper helper = quickEvent.getQPAnalyticsHelper();
                if (helper != null) {
                    helper.sendAnalyticsSession();
                }
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            QL.with(this).key(QL.LOG_KEY.Lifecycle).i("Screen on");
        }
    }

    private QMMultiEventManager getMultiEventManager() {
        // A graph is built only while the field is still null, so later screen-offs reuse the
        // injected manager.
        if (multiEventManager == null) {
            ObjectGraph.create(new MultiEventManagerModule()).inject(this);
        }
        return multiEventManager;
    }
}
