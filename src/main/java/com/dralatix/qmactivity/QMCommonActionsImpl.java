/*
 * initQPSnapEvent and initQPComponent pick the event from the same extras in the same order: no
 * app id means the current event, the container's id means the container, and any other id means a
 * lookup in the manager. Only initQPSnapEvent loads a missing event. Calling it first, as
 * QMFragment does, lets initQPComponent find a component of an event that was not loaded before.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCommonActionsImpl implements QMCommonActions {

    public static final String KEY_APP_ID = "snapEventAppId";
    public static final String KEY_COMPONENT_ID = "component_id";

    @Override
    public QMQuickEvent initQPSnapEvent(Activity context, Bundle extras, QMMultiEventManager multiEventManager) {
        if (multiEventManager == null) {
            return null;
        }
        String appId = extras != null ? extras.getString(KEY_APP_ID) : null;
        if (TextUtils.isEmpty(appId)) {
            return multiEventManager.getCurrentQuickEvent();
        }
        QMContainerQuickEvent container = multiEventManager.getContainerQuickEvent();
        // A container id with no container loaded falls through to the ordinary lookup by that id.
        if (container != null && appId.equals(multiEventManager.getContainerAppId())) {
            return container;
        }
        QMQuickEvent event = multiEventManager.getQuickEvent(appId);
        if (event == null && context != null) {
            // The event may not be parsed yet in this process (e.g. after the process was killed).
            try {
                multiEventManager.loadQuickEvents(context.getApplicationContext(), appId);
                event = multiEventManager.getQuickEvent(appId);
            } catch (Exception e) {
                QL.with(this).w("Could not load quick event " + appId, e);
            }
        }
        return event;
    }

    @Override
    public QMComponent initQPComponent(Bundle extras, QMMultiEventManager multiEventManager) {
        if (extras == null || multiEventManager == null) {
            return null;
        }
        String componentId = extras.getString(KEY_COMPONENT_ID);
        if (TextUtils.isEmpty(componentId)) {
            return null;
        }
        String appId = extras.getString(KEY_APP_ID);
        QMQuickEvent event;
        if (TextUtils.isEmpty(appId)) {
            event = multiEventManager.getCurrentQuickEvent();
        } else if (appId.equals(multiEventManager.getContainerAppId())) {
            event = multiEventManager.getContainerQuickEvent();
        } else {
            event = multiEventManager.getQuickEvent(appId);
        }
        if (event == null || event.getQMComponentsById() == null) {
            return null;
        }
        // Example: extras with component_id "c1" and no app id return the current event's
        // component "c1", or null when that event has no component with that id.
        return event.getQMComponentsById().get(componentId);
    }
}
