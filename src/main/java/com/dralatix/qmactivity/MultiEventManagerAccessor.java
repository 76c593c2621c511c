/*
 * The constructor runs the injection, so getMultiEventManager returns what the injector's graph
 * placed in the field at construction.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

/**
 * Gets the QMMultiEventManager from the given injector's graph.
 */
public class MultiEventManagerAccessor {

    /**
     * Not private, because Dagger's field injection cannot set private fields.
     */
    @Inject
    QMMultiEventManager multiEventManager;

    public MultiEventManagerAccessor(Injector injector) {
        injector.inject(this);
    }

    public QMMultiEventManager getMultiEventManager() {
        return multiEventManager;
    }
}
