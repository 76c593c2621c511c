package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * An update run failed; the data is unchanged or partly updated.
 */
public class OnDataUpdateFailedEvent extends DataUpdateStatusEvent {

    public OnDataUpdateFailedEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
