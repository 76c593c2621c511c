package com.dralatix.snap;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

/**
 * Injected by MultiEventManagerModule; holds the event manager for push handling of snap events.
 */
public class MySnapEventPushUtil {

    @Inject QMMultiEventManager multiEventManager;

    public MySnapEventPushUtil() {
    }
}
