package com.dralatix.quickstart.configuration;

/**
 * The container (multi-event shell) event, parsed from the app's own application.xml.
 */
public interface QMContainerQuickEvent extends QMQuickEvent {

    /**
     * False for a build that goes straight into one event without the event list.
     */
    boolean isContainerEnabled();
}
