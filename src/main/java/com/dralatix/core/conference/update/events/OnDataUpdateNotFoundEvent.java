package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * The status check found neither new data nor a new application.xml.
 */
public class OnDataUpdateNotFoundEvent extends DataUpdateStatusEvent {

    public OnDataUpdateNotFoundEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
