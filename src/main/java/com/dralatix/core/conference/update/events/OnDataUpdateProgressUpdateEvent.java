/*
 * Bus event carrying the percent reached by a running update, tagged with the event and locale it
 * belongs to.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Progress of a running update, in percent.
 */
public class OnDataUpdateProgressUpdateEvent extends DataUpdateStatusEvent {

    public int progress;

    public OnDataUpdateProgressUpdateEvent(QMDBContext qmContext, int progress) {
        super(qmContext);
        this.progress = progress;
    }
}
