package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * An update was cancelled before it finished.
 */
public class OnDataUpdateCancelledEvent extends DataUpdateStatusEvent {

    public OnDataUpdateCancelledEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
