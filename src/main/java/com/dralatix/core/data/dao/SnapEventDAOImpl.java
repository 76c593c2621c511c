/*
 * Serves the container's known events from SnapAppDB as QMSnapEvent models built on the context
 * from getDbContext. The static findByObjectIdOrAppId holds the id lookup for both this DAO and
 * MySnapEventDAOImpl, which differ only in the table and in whether inactive rows count.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * SnapEvents rows of the container's SnapAppDB.
 */
public class SnapEventDAOImpl extends SnapEventDAO {

    public SnapEventDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMSnapEvent init() {
        return new QMSnapEvent(getDbContext());
    }

    @Override
    public QMSnapEvent init(Cursor cursor) {
        return new QMSnapEvent(getDbContext(), cursor);
    }

    @Override
    public QMSnapEvent init(Cursor cursor, int position) {
        return new QMSnapEvent(getDbContext(), cursor, position);
    }

    /**
     * The event whose objectId or appId is id (the latest such row); empty when there is none.
     */
    @Override
    public QMSnapEvent init(String id) {
        QMDBContext dbContext = getDbContext();
        // activeOnly is false, so a removed event is still found, and an active row wins when
        // there is one.
        Cursor cursor = findByObjectIdOrAppId(dbContext, QMSnapEvent.TABLE_NAME, id, false);
        try {
            return new QMSnapEvent(dbContext, cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public QMSnapEvent init(long id) {
        return new QMSnapEvent(getDbContext(), id);
    }

    /**
     * Active events by name. The caller closes the cursor.
     */
    @Override
    public Cursor getListingData() {
        return init().getAllQuery().execute();
    }

    /**
     * Rows of table whose objectId or appId equals id, active ones and newest first.
     */
    static Cursor findByObjectIdOrAppId(QMDBContext dbContext, String table, String id, boolean activeOnly) {
        QMDatabase database = QMDatabaseManagerImpl.getInstance(QMApplication.context).getQMDatabase(dbContext, "SnapAppDB");
        // LIMIT 1 keeps at most one row, ordered active first and then newest: with an inactive
        // row at _id 7 and an active row at _id 3, the lookup returns _id 3. The table name is
        // joined into the SQL, so both callers pass the model's TABLE_NAME constant.
        String sql = "SELECT * FROM " + table + " WHERE (" + QMSnapEvent.ObjectId + " = ? OR " + QMSnapEvent.AppId + " = ?)"
                + (activeOnly ? " AND " + QMSnapEvent.QmActive + " = 1" : "")
                + " ORDER BY " + QMSnapEvent.QmActive + " DESC, _id DESC LIMIT 1";
        // A null id is bound as "", so the query never gets a null argument.
        String value = id == null ? "" : id;
        return database.runQuery(sql, new String[]{value, value});
    }

    @Override
    protected String[] getColumnNames() {
        return new String[]{"_id", QMSnapEvent.ObjectId, QMSnapEvent.AppId, QMSnapEvent.Name};
    }
}
