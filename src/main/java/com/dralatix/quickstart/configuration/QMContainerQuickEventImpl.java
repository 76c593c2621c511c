/*
 * The container event is parsed and set up like any other event. It returns the factory injected
 * under the container qualifier instead of the per-event one, and it carries the containerEnabled
 * flag read from the XML.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.qualifiers.ForContainer;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * The container event: an event whose components come from the container's component factory,
 * plus the container switch.
 */
public class QMContainerQuickEventImpl extends QMQuickEventCoreImpl implements QMContainerQuickEvent {

    @Inject
    @ForContainer
    QMComponentFactory containerComponentFactory;

    /**
     * Stays true unless the parser reads a containerEnabled attribute that parseBoolean turns
     * false.
     */
    private boolean containerEnabled = true;

    public QMContainerQuickEventImpl(Context context, ObjectGraph objectGraph) {
        super(context, objectGraph);
    }

    @Override
    public boolean isContainerEnabled() {
        return containerEnabled;
    }

    void setContainerEnabled(boolean containerEnabled) {
        this.containerEnabled = containerEnabled;
    }

    @Override
    public QMComponentFactory getQMComponentFactory() {
        return containerComponentFactory;
    }
}
