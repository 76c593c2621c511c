package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

/**
 * Listens on the event bus for the data update events of one event and locale (getDBContext).
 * Otto only finds @Subscribe methods declared in the registered object's own class, so a subclass
 * must re-declare (with @Subscribe) every handler it wants; the handlers here only log.
 * Events arrive on the posting thread, which may be a worker thread.
 */
public class DataUpdateEventBusReceiverBase {

    private final QMDBContext mDBContext;
    private boolean isRegistered = false;

    public DataUpdateEventBusReceiverBase(QMDBContext dbContext) {
        mDBContext = dbContext;
    }

    public QMDBContext getDBContext() {
        return mDBContext;
    }

    /**
     * Safe to call again while registered.
     */
    public synchronized void registerToListenForEvents() {
        if (!isRegistered) {
            QMEventBus.getInstance().register(this);
            isRegistered = true;
        }
    }

    /**
     * Safe to call when not registered, also from inside a handler.
     */
    public synchronized void unregisterToListenForEvents() {
        if (isRegistered) {
            QMEventBus.getInstance().unregister(this);
            isRegistered = false;
        }
    }

    /**
     * True when the event is for this receiver's event and locale.
     */
    protected boolean isForThisContext(QMDBContext eventContext) {
        return mDBContext != null && mDBContext.equals(eventContext);
    }

    @Subscribe
    public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).d(event + " progress " + event.progress);
    }

    @Subscribe
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).d(event + " updateType " + event.updateType);
    }

    @Subscribe
    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).d(String.valueOf(event));
    }

    @Subscribe
    public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).d(String.valueOf(event));
    }

    @Subscribe
    public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).d(String.valueOf(event));
    }
}
