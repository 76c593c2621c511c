package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

import net.sqlcipher.database.SQLiteException;

/**
 * Active-record base: one row of the table getTableName() in the database getDbName() of the
 * object's QMDBContext. Column values live in the data mapper; save() writes them back.
 *
 * Conventions: "_id" is the local row id, "qmActive" (1/0) marks a live row, and the object id
 * column is the table name with its first letter lower-cased, a trailing "s" dropped, plus "Id"
 * (BannerAds: bannerAdId, Categorys: categoryId). A model whose table differs overrides
 * getObjectIdColumnName.
 */
public abstract class QMObject {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ACTIVE = "qmActive";

    private QMDBContext mDbContext;
    private QMDatabaseDataMapper mDataMapper;

    public abstract String getTableName();

    public abstract String getDbName();

    public abstract QMDatabaseQuery getAllQuery(String... params);

    public abstract void insertJSONArray(JSONArray jsonArray);

    public abstract void insertJSONObject(JSONObject jsonObject);

    /**
     * A new, unsaved row.
     */
    public QMObject(QMDBContext dbContext) {
        mDbContext = dbContext;
        mDataMapper = new QMDatabaseDataMapper();
    }

    /**
     * The cursor's current row; a cursor still before its first row is moved to it. A null, empty
     * or exhausted cursor gives an empty (not existing) object. The cursor is not closed.
     */
    public QMObject(QMDBContext dbContext, Cursor cursor) {
        this(dbContext);
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            if (cursor.isBeforeFirst()) {
                cursor.moveToFirst();
            }
            if (!cursor.isAfterLast()) {
                mDataMapper.readRow(cursor);
            }
        }
    }

    /**
     * The row at position; the cursor is left there and not closed.
     */
    public QMObject(QMDBContext dbContext, Cursor cursor, int position) {
        this(dbContext);
        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            mDataMapper.readRow(cursor);
        }
    }

    /**
     * Loads the row whose object id column equals objectId; empty when there is none.
     */
    public QMObject(QMDBContext dbContext, String objectId) {
        this(dbContext);
        loadWhere(getObjectIdColumnName(), objectId);
    }

    /**
     * Loads the row with this _id; empty when there is none.
     */
    public QMObject(QMDBContext dbContext, long _id) {
        this(dbContext);
        loadWhere(COLUMN_ID, String.valueOf(_id));
    }

    public QMObject(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        mDbContext = dbContext;
        mDataMapper = dataMapper == null ? new QMDatabaseDataMapper() : dataMapper;
    }

    /**
     * Reads the first row where column = value into the data mapper. Failures (no such table or
     * column) are logged and leave the object empty.
     */
    protected void loadWhere(String column, String value) {
        if (value == null) {
            return;
        }
        Cursor cursor = null;
        try {
            if (!getDatabase().getTableColumns(getTableName()).contains(column)) {
                QL.with(this).key(QL.LOG_KEY.SQL).w("No column " + column + " in " + getTableName() + "; nothing loaded");
                return;
            }
            cursor = new QMDatabaseQuery(mDbContext, getDbName())
                    .setSelect("*")
                    .setFrom(getTableName())
                    .setWhereClause(column, value)
                    .setLimit("1")
                    .execute();
            if (cursor.moveToFirst()) {
                mDataMapper.readRow(cursor);
            }
        } catch (Exception e) {
            QL.with(this).key(QL.LOG_KEY.SQL).w("Could not load " + getTableName() + " where " + column + " = " + value, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public QMDBContext getDbContext() {
        return mDbContext;
    }

    public QMDatabaseDataMapper getDataMapper() {
        if (mDataMapper == null) {
            mDataMapper = new QMDatabaseDataMapper();
        }
        return mDataMapper;
    }

    /**
     * The object id column of this table (see the class comment).
     */
    public String getObjectIdColumnName() {
        return objectIdColumnFor(getTableName());
    }

    /**
     * Example: "BannerAds" gives "bannerAdId", "Categorys" gives "categoryId".
     */
    public static String objectIdColumnFor(String tableName) {
        String name = tableName;
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(dot + 1);
        }
        if (name.length() > 1 && name.endsWith("s")) {
            name = name.substring(0, name.length() - 1);
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Id";
    }

    /**
     * The local row id, 0 for a row that has not been saved or loaded.
     */
    public long getId() {
        return getDataMapper().getLong(COLUMN_ID);
    }

    public String getObjectId() {
        return getDataMapper().getString(getObjectIdColumnName());
    }

    public void setObjectId(String objectId) {
        getDataMapper().setValue(getObjectIdColumnName(), objectId);
    }

    public void setIsActive(boolean active) {
        getDataMapper().setValue(COLUMN_ACTIVE, active ? 1 : 0);
    }

    /**
     * True when this object stands for a stored row (it was loaded or saved).
     */
    public boolean exists() {
        return getId() > 0;
    }

    /**
     * Marks the row removed (qmActive = 0) and saves it.
     */
    public void inActivate() {
        setIsActive(false);
        save();
    }

    /**
     * Copies every key of the JSON object to the same-named column. Keys that are not columns of
     * the table are ignored by save().
     */
    public void setWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            QMDatabaseDataMapper mapper = getDataMapper();
            if (value == null || value == JSONObject.NULL) {
                mapper.setValue(key, (String) null);
            } else if (value instanceof Boolean) {
                mapper.setValue(key, (Boolean) value);
            } else if (value instanceof Integer || value instanceof Long) {
                mapper.setValue(key, ((Number) value).longValue());
            } else if (value instanceof Number) {
                mapper.setValue(key, ((Number) value).doubleValue());
            } else {
                mapper.setValue(key, value.toString());
            }
        }
    }

    /**
     * The connection of getDbName() for this object's context, from the database manager.
     */
    protected QMDatabase getDatabase() {
        return QMDatabaseManagerImpl.getInstance(QMApplication.context).getQMDatabase(mDbContext, getDbName());
    }

    /**
     * Updates the stored row (found by _id, else by object id) or inserts a new one, writing the
     * mapper's values of the table's columns as bound values. The new _id is kept. Throws an
     * SQLiteException when the table is missing or SQLite refuses the row.
     */
    public void save() {
        QMDatabase database = getDatabase();
        String table = getTableName();
        Set<String> columns = database.getTableColumns(table);
        if (columns.isEmpty()) {
            throw new SQLiteException("No table " + table + " in " + getDbName());
        }
        ContentValues values = getDataMapper().toContentValues(columns);
        values.remove(COLUMN_ID);

        long rowId = findStoredRowId(database, table, columns, values);
        if (rowId > 0) {
            int updated = database.update(table, values, "rowid = ?", new String[]{String.valueOf(rowId)});
            if (updated == 0) {
                rowId = -1;
            }
        }
        if (rowId <= 0) {
            rowId = database.insert(table, values);
            if (rowId == -1) {
                throw new SQLiteException("Could not insert into " + table + ": " + getDataMapper());
            }
        }
        if (columns.contains(COLUMN_ID)) {
            getDataMapper().setValue(COLUMN_ID, rowId);
        }
    }

    /**
     * The rowid of the stored row this object stands for, or -1 for a new row: its _id when set,
     * else the row with the same non-empty object id.
     */
    protected long findStoredRowId(QMDatabase database, String table, Set<String> columns, ContentValues values) {
        if (getId() > 0) {
            return getId();
        }
        String objectIdColumn = getObjectIdColumnName();
        if (columns.contains(objectIdColumn)) {
            String objectId = values.getAsString(objectIdColumn);
            if (objectId != null && objectId.length() > 0) {
                return queryRowId(database, "SELECT rowid FROM " + table + " WHERE " + objectIdColumn + " = ? LIMIT 1",
                        new String[]{objectId});
            }
        }
        return -1;
    }

    protected long queryRowId(QMDatabase database, String sql, String[] args) {
        Cursor cursor = database.runQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Drops the row's values; the object reads as empty and not existing afterwards.
     */
    public void invalidate() {
        if (mDataMapper != null) {
            mDataMapper.clear();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getTableName() + "] " + getDataMapper();
    }
}
