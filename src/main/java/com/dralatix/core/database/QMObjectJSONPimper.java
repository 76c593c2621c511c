package com.dralatix.core.database;

import android.content.ContentValues;

import com.dralatix.core.data.QMDBContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Writes one record of a delta update into the table named by its delta key (matched ignoring
 * case). The record's keys are copied to the same-named columns (others are ignored). A row with
 * the same object id is updated, otherwise the record is inserted. For a record without an object
 * id (link tables such as CategoryEntityLinks, or UiStrings) the row matching the record's key
 * columns is updated: those named "...Id" or "...Name" or "key", else all but qmActive.
 *
 * save() throws a NullPointerException for a key that names no table (the delta updater skips
 * that table) and an SQLiteException when SQLite refuses the row (the update is aborted).
 */
public class QMObjectJSONPimper extends QMObject {

    private final String mTableKey;
    private final String mDbName;
    private String mTableName;

    public QMObjectJSONPimper(QMDBContext dbContext, JSONObject record, String tableKey, String dbName) {
        super(dbContext);
        mTableKey = tableKey;
        mDbName = dbName;
        setWithJSONObject(record);
        // Local row ids are never taken from the server.
        getDataMapper().remove(COLUMN_ID);
    }

    @Override
    public String getTableName() {
        return mTableName != null ? mTableName : mTableKey;
    }

    @Override
    public String getDbName() {
        return mDbName;
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        return new QMDatabaseQuery(getDbContext(), mDbName).setSelect("*").setFrom(getTableName());
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject record = jsonArray.optJSONObject(i);
            if (record != null) {
                insertJSONObject(record);
            }
        }
    }

    @Override
    public void insertJSONObject(JSONObject jsonObject) {
        setWithJSONObject(jsonObject);
        getDataMapper().remove(COLUMN_ID);
    }

    @Override
    public void save() {
        if (mTableName == null) {
            mTableName = getDatabase().findTableName(mTableKey);
            if (mTableName == null) {
                throw new NullPointerException("No table in " + mDbName + " for delta key " + mTableKey);
            }
        }
        super.save();
    }

    @Override
    protected long findStoredRowId(QMDatabase database, String table, Set<String> columns, ContentValues values) {
        String objectId = values.getAsString(getObjectIdColumnName());
        if (columns.contains(getObjectIdColumnName()) && objectId != null && objectId.length() > 0) {
            return super.findStoredRowId(database, table, columns, values);
        }
        List<String> keyColumns = new ArrayList<String>();
        for (String column : values.keySet()) {
            if (column.endsWith("Id") || column.endsWith("Name") || column.equals("key")) {
                keyColumns.add(column);
            }
        }
        if (keyColumns.isEmpty()) {
            for (String column : values.keySet()) {
                if (!COLUMN_ACTIVE.equalsIgnoreCase(column)) {
                    keyColumns.add(column);
                }
            }
        }
        if (keyColumns.isEmpty()) {
            return -1;
        }
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (String column : keyColumns) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            Object value = values.get(column);
            if (value == null) {
                where.append(column).append(" IS NULL");
            } else {
                where.append(column).append(" = ?");
                args.add(value.toString());
            }
        }
        return queryRowId(database, "SELECT rowid FROM " + table + " WHERE " + where + " LIMIT 1",
                args.toArray(new String[args.size()]));
    }
}
