package com.dralatix.core.conference.update;

/**
 * Receives the progress of an update step, in percent (0-100).
 */
public interface SimpleProgressReporter {

    public void updateProgress(int progress);
}
