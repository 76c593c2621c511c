package com.dralatix.core.conference.update;

/**
 * Polled by the update steps to stop early when the user cancelled the update.
 */
public interface DataUpdateCancelIndicator {

    public boolean isCancelRequested();
}
