package com.dralatix.core.conference.update;

/**
 * Starts, cancels and tracks the data updates of one event, one updater per locale.
 */
public interface QMDataUpdateManager {

    /**
     * Updates the locale selected at the time of the call.
     */
    public void triggerUpdate();

    public void triggerUpdate(String locale);

    public void cancelUpdate(String locale);

    public void cancelAllUpdates();

    public boolean isUpdateRunning();
}
