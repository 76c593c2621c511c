package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * A new application.xml was put in place; the event should be parsed again.
 */
public class OnQuickEventProjectModifiedEvent extends DataUpdateStatusEvent {

    public OnQuickEventProjectModifiedEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
