/*
 * Handles the broadcast sent after a cached survey submission has been replayed. It logs the
 * status and the app id, injects its event manager on first use, and refreshes the Surveys
 * component of that event if the event is loaded. An empty app id, a failed injection, an event
 * that is not loaded or an event with no Surveys component each end the call without a refresh.
 */
package com.dralatix.conference.surveys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.webservice.CacheWorker;

import javax.inject.Inject;

/**
 * Receives QMSurveysComponent.CALLBACK_KEY, broadcast by the cache worker once a survey submitted
 * offline has been replayed, and refreshes the Surveys component of that event (extra "appId")
 * when the event is loaded.
 */
public class SurveyCallbackReceiver extends BroadcastReceiver {

    /**
     * Null until onReceive injects it through the application.
     */
    @Inject
    QMMultiEventManager multiEventManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra(CacheWorker.EXTRA_STATUS);
        String appId = intent.getStringExtra(CacheWorker.EXTRA_APP_ID);
        QL.with(this).i("Cached survey for " + appId + " replayed: " + status);

        // Injection is tried only while the field is still null.
        if (multiEventManager == null) {
            // The application context is cast to QMApplication. If it is a different class the
            // cast throws ClassCastException, which is a RuntimeException, so it is logged and the
            // call ends.
            try {
                ((QMApplication) context.getApplicationContext()).inject(this);
            } catch (RuntimeException e) {
                QL.with(this).e("Could not inject the survey callback receiver.", e);
                return;
            }
        }
        // multiEventManager is tested again here because injection may have left it null.
        if (TextUtils.isEmpty(appId) || multiEventManager == null || !multiEventManager.isQuickEventLoaded(appId)) {
            return;
        }
        QMQuickEvent quickEvent = multiEventManager.getQuickEvent(appId);
        // The component is looked up by the Surveys component name in the event's map of
        // components by name; if the event has no such component, nothing is refreshed.
        QMComponent surveys = quickEvent != null ? quickEvent.getQMComponentsByName().get(QMSurveysComponent.getComponentName()) : null;
        if (surveys != null) {
            surveys.refresh();
        }
    }
}
