package com.dralatix.webservice.events;

/**
 * Posted on QMEventBus when the cache worker has gone through the stored requests.
 */
public class OnCacheWorkerCompleteEvent {

    public OnCacheWorkerCompleteEvent() {
    }
}
