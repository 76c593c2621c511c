package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;

/**
 * One of the user's downloaded events (table MySnapEvents of the container's SnapAppDB). Same
 * fields as QMSnapEvent; inActivate() removes it from the user's list.
 */
public class QMMySnapEvent extends QMSnapEvent {

    public static final String TABLE_NAME = "MySnapEvents";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public QMMySnapEvent(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMMySnapEvent(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMMySnapEvent(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMMySnapEvent(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMMySnapEvent(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMMySnapEvent(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }
}
