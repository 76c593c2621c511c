package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One open connection to a database file of an event (ConferenceDB, UserInfoDB or SnapAppDB).
 * Nothing is opened until initDb. All statements that take values take them as bound arguments.
 */
public class QMDatabase {

    private static final String TAG = "QPDatabase";

    @Inject
    QMDatabaseEncryptionHelper encryptionHelper;

    private final Context mContext;
    private final QMDBContext mDbContext;
    private final String mDbName;
    private final String mDbPath;
    private final boolean mEncryptionEnabled;
    private SQLiteDatabase mDb;

    /** Table name (any case) to its column names (case-insensitive set), filled on first use. */
    private final Map<String, Set<String>> mTableColumns = new HashMap<String, Set<String>>();

    public QMDatabase(Context context, QMDBContext dbContext, String dbName, String dbPath, boolean encryptionEnabled) {
        mContext = context;
        mDbContext = dbContext;
        mDbName = dbName;
        mDbPath = dbPath;
        mEncryptionEnabled = encryptionEnabled;
    }

    /**
     * Opens the file. With encryption enabled, a plain file (the stock copy from assets) is first
     * encrypted once; the helper's preference marker tells whether that has been done. The file is
     * then opened with the app's key ("" when encryption is off).
     */
    public synchronized void initDb() {
        if (isOpen()) {
            return;
        }
        QMDatabaseEncryptionHelper helper = getEncryptionHelper();
        File dbFile = new File(mDbPath);
        if (mEncryptionEnabled && dbFile.exists()) {
            helper.encryptDatabase(mContext, mDbContext, dbFile, mDbName);
        }
        String code = helper.retrieveEncryptionCode(mContext, mDbContext);
        mDb = SQLiteDatabase.openOrCreateDatabase(dbFile, code, null);
        mTableColumns.clear();
        QL.tag(TAG).key(QL.LOG_KEY.SQL).d("Opened database " + mDbName + " at " + mDbPath);
    }

    private QMDatabaseEncryptionHelper getEncryptionHelper() {
        if (encryptionHelper == null) {
            encryptionHelper = QMDatabaseEncryptionHelper.getInstance();
        }
        return encryptionHelper;
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }

    public String getDbName() {
        return mDbName;
    }

    public QMDBContext getDbContext() {
        return mDbContext;
    }

    public boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }

    public synchronized void close() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
        mTableColumns.clear();
    }

    public void execSQL(String sql) {
        openedDb().execSQL(sql);
    }

    public Cursor runQuery(String sql) {
        return runQuery(sql, null);
    }

    public Cursor runQuery(String sql, String[] selectionArgs) {
        QL.tag(TAG).key(QL.LOG_KEY.SQL).d(sql);
        return openedDb().rawQuery(sql, selectionArgs);
    }

    /**
     * Returns the new row id, or -1 when SQLite refused the row.
     */
    public long insert(String table, ContentValues values) {
        return openedDb().insertWithOnConflict(table, null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_NONE);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return openedDb().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return openedDb().delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        openedDb().beginTransaction();
    }

    public boolean inTransaction() {
        return mDb != null && mDb.isOpen() && mDb.inTransaction();
    }

    public void setTransactionSuccessful() {
        openedDb().setTransactionSuccessful();
    }

    public void endTransaction() {
        openedDb().endTransaction();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return openedDb().yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    /**
     * The name of the table as stored in this database, matched ignoring case, or null when the
     * database has no such table. "ConferenceDB.Events" style names are looked up in that schema.
     */
    public String findTableName(String table) {
        if (table == null) {
            return null;
        }
        String schema = "main";
        String name = table;
        int dot = table.indexOf('.');
        if (dot > 0) {
            schema = table.substring(0, dot);
            name = table.substring(dot + 1);
        }
        Cursor cursor = runQuery("SELECT name FROM " + schema + ".sqlite_master WHERE type = 'table' AND lower(name) = lower(?)",
                new String[]{name});
        try {
            if (cursor.moveToFirst()) {
                return dot > 0 ? schema + "." + cursor.getString(0) : cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Column names of a table (case-insensitive set; empty when the table does not exist).
     */
    public synchronized Set<String> getTableColumns(String table) {
        String cacheKey = table.toLowerCase();
        Set<String> columns = mTableColumns.get(cacheKey);
        if (columns == null) {
            columns = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            String schema = null;
            String name = table;
            int dot = table.indexOf('.');
            if (dot > 0) {
                schema = table.substring(0, dot);
                name = table.substring(dot + 1);
            }
            String pragma = (schema == null ? "PRAGMA " : "PRAGMA " + schema + ".")
                    + "table_info(\"" + name.replace("\"", "\"\"") + "\")";
            Cursor cursor = runQuery(pragma);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(nameIndex));
                }
            } finally {
                cursor.close();
            }
            columns = Collections.unmodifiableSet(columns);
            if (!columns.isEmpty()) {
                mTableColumns.put(cacheKey, columns);
            }
        }
        return columns;
    }

    /**
     * A connection that was never opened, or was closed since, is (re)opened on first use.
     */
    private SQLiteDatabase openedDb() {
        if (!isOpen()) {
            initDb();
        }
        return mDb;
    }
}
