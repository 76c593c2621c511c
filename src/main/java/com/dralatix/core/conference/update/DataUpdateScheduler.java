package com.dralatix.core.conference.update;

/**
 * Periodically asks the data update manager to update the selected locale.
 */
public interface DataUpdateScheduler {

    public void startScheduler();

    public void startSchedulerWithDelay(long delayInMinutes);

    public void stopScheduler();
}
