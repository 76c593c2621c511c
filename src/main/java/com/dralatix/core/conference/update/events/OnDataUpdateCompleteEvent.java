package com.dralatix.core.conference.update.events;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.data.QMDBContext;

/**
 * An update run finished successfully. updateType is null when only application.xml changed;
 * "full" means a new database waits to be swapped in.
 */
public class OnDataUpdateCompleteEvent extends DataUpdateStatusEvent {

    public DataUpdateCheckUpdateType updateType;

    public OnDataUpdateCompleteEvent(QMDBContext qmContext, DataUpdateCheckUpdateType updateType) {
        super(qmContext);
        this.updateType = updateType;
    }
}
