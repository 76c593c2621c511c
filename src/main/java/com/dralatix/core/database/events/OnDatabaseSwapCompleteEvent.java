package com.dralatix.core.database.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted on the event bus once a downloaded database has replaced the live one and is open again.
 */
public class OnDatabaseSwapCompleteEvent {

    public QMDBContext qmContext;
    public String dbName;

    public OnDatabaseSwapCompleteEvent(QMDBContext qmContext, String dbName) {
        this.qmContext = qmContext;
        this.dbName = dbName;
    }
}
