package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Base of the data update bus events. qmContext names the event (app id) and locale the update
 * is for, so subscribers can ignore updates of other events or locales.
 */
public abstract class DataUpdateStatusEvent {

    public QMDBContext qmContext;

    protected DataUpdateStatusEvent(QMDBContext qmContext) {
        this.qmContext = qmContext;
    }

    @Override
    public String toString() {
        String context = qmContext == null ? "null" : qmContext.getAppId() + "_" + qmContext.getLocale();
        return getClass().getSimpleName() + "[" + context + "]";
    }
}
