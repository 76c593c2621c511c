package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * An update run started its status check.
 */
public class OnDataUpdateCheckStatusStartEvent extends DataUpdateStatusEvent {

    public OnDataUpdateCheckStatusStartEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
