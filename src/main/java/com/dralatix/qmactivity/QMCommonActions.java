package com.dralatix.qmactivity;

import android.app.Activity;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Resolves a screen's quick event and component from its launch extras.
 */
public interface QMCommonActions {

    /**
     * The event named by extra "snapEventAppId" (the container when it is the container's id),
     * else the current event. Null when none is loaded.
     */
    QMQuickEvent initQPSnapEvent(Activity context, Bundle extras, QMMultiEventManager multiEventManager);

    /**
     * The component named by extra "component_id" in that event, or null.
     */
    QMComponent initQPComponent(Bundle extras, QMMultiEventManager multiEventManager);
}
