/*
 * Creates one component of an event by its name, from the Android context, the event and the
 * injector that the component is built with.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Makes an event's components by name.
 */
public interface QMComponentFactory {

    QMComponent createQMComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector, String componentName);
}
