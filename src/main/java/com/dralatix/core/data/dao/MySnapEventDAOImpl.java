/*
 * Serves the user's own events from the container's SnapAppDB, and each init builds a
 * QMMySnapEvent on the context from getDbContext. init(String) reuses SnapEventDAOImpl's lookup
 * but keeps only active rows, and isMySnapEvent counts the active rows of an app id.
 * saveToMySnapEvent reuses the newest row of the app id whatever its state, so saving an event
 * again re-activates it rather than adding a second row.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * MySnapEvents rows of the container's SnapAppDB.
 */
public class MySnapEventDAOImpl extends MySnapEventDAO {

    public MySnapEventDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMMySnapEvent init() {
        return new QMMySnapEvent(getDbContext());
    }

    @Override
    public QMMySnapEvent init(Cursor cursor) {
        return new QMMySnapEvent(getDbContext(), cursor);
    }

    @Override
    public QMMySnapEvent init(Cursor cursor, int position) {
        return new QMMySnapEvent(getDbContext(), cursor, position);
    }

    /**
     * The active event whose objectId or appId is id; empty (not existing) when there is none.
     */
    @Override
    public QMMySnapEvent init(String id) {
        QMDBContext dbContext = getDbContext();
        // activeOnly is true, so an inactive row for the id gives an empty model even though the
        // row exists.
        Cursor cursor = SnapEventDAOImpl.findByObjectIdOrAppId(dbContext, QMMySnapEvent.TABLE_NAME, id, true);
        try {
            // The model is built from the cursor before the finally closes it.
            return new QMMySnapEvent(dbContext, cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public QMMySnapEvent init(long id) {
        return new QMMySnapEvent(getDbContext(), id);
    }

    /**
     * The user's active events by name. The caller closes the cursor.
     */
    @Override
    public Cursor getListingData() {
        return init().getAllQuery().execute();
    }

    @Override
    public boolean isMySnapEvent(String appId) {
        // The query filters by app id and QmActive "1", so a deactivated event gives false;
        // COUNT(*) returns one row.
        Cursor cursor = new QMDatabaseQuery(getDbContext(), "SnapAppDB")
                .setSelect("COUNT(*)")
                .setFrom(QMMySnapEvent.TABLE_NAME)
                .setWhereClause(QMSnapEvent.AppId, appId)
                .setWhereClause(QMSnapEvent.QmActive, "1")
                .execute();
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Copies the event's fields into the row of the same app id (any state) or a new row, active.
     */
    @Override
    public boolean saveToMySnapEvent(QMSnapEvent snapEvent) {
        if (snapEvent == null) {
            return false;
        }
        QMDBContext dbContext = getDbContext();
        QMMySnapEvent mySnapEvent;
        // There is no QmActive filter here, so an inactive row of the same app id is taken and
        // reused, the newest by _id.
        Cursor cursor = new QMDatabaseQuery(dbContext, "SnapAppDB")
                .setSelect("*")
                .setFrom(QMMySnapEvent.TABLE_NAME)
                .setWhereClause(QMSnapEvent.AppId, snapEvent.getAppId())
                .setOrderBy("_id DESC")
                .setLimit("1")
                .execute();
        try {
            // With no row the model starts empty, and save() below stores it as a new row.
            mySnapEvent = new QMMySnapEvent(dbContext, cursor);
        } finally {
            cursor.close();
        }
        mySnapEvent.setObjectId(snapEvent.getObjectId());
        mySnapEvent.setAppId(snapEvent.getAppId());
        mySnapEvent.setName(snapEvent.getName());
        mySnapEvent.setStatus(snapEvent.getStatus());
        mySnapEvent.setPlatforms(snapEvent.getPlatforms());
        mySnapEvent.setLocales(snapEvent.getLocales());
        // This is set every time, which is how a previously removed event comes back active.
        mySnapEvent.setIsActive(true);
        try {
            mySnapEvent.save();
            return true;
        } catch (Exception e) {
            QL.with(this).e("Could not save my snap event " + snapEvent.getAppId(), e);
            return false;
        } finally {
            // This runs on both outcomes, after the return value has been chosen.
            mySnapEvent.invalidate();
        }
    }

    @Override
    protected String[] getColumnNames() {
        return new String[]{"_id", QMSnapEvent.ObjectId, QMSnapEvent.AppId, QMSnapEvent.Name};
    }
}
