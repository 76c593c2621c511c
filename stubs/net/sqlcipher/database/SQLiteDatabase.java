/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase, for JVM builds and
 * tests. It wraps android.database.sqlite.SQLiteDatabase and hands every call on to it. It does
 * not encrypt: passwords and KEY clauses are accepted and ignored, and the cipher-only SQL the
 * app sends is carried out as its plain SQLite equivalent.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;
    public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;

    /** ATTACH DATABASE '<path>' AS <alias> KEY '<key>' [;] */
    private static final Pattern ATTACH_WITH_KEY = Pattern.compile(
            "^\\s*ATTACH\\s+(?:DATABASE\\s+)?('(?:[^']|'')*')\\s+AS\\s+(\"(?:[^\"]|\"\")*\"|[^\\s;]+)"
                    + "\\s+KEY\\s+(?:'(?:[^']|'')*'|[^\\s;]+)\\s*;?\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** PRAGMA key = '<key>' [;] */
    private static final Pattern PRAGMA_KEY = Pattern.compile(
            "^\\s*PRAGMA\\s+key\\b.*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** SELECT sqlcipher_export('<alias>') [;] */
    private static final Pattern EXPORT = Pattern.compile(
            "^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'((?:[^']|'')*)'\\s*\\)\\s*;?\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** A quoted or bare SQL name. */
    private static final String NAME = "(\"(?:[^\"]|\"\")*\"|\\[[^\\]]*\\]|`(?:[^`]|``)*`|'(?:[^']|'')*'|[^\\s(]+)";
    private static final Pattern CREATE_TABLE = Pattern.compile(
            "^\\s*CREATE\\s+TABLE\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?" + NAME,
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CREATE_INDEX = Pattern.compile(
            "^\\s*CREATE\\s+(?:UNIQUE\\s+)?INDEX\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?" + NAME,
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** No native library to load; does nothing. */
    public static void loadLibs(Context context) {
    }

    /** Opens or creates the file; the password is ignored. */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, factory));
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    /** Opens the file with android's flags; the password is ignored. */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    public void execSQL(String sql) {
        try {
            String plain = toPlainSql(sql);
            if (plain != null) {
                db.execSQL(plain);
            }
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            String plain = toPlainSql(sql);
            if (plain != null) {
                db.execSQL(plain, bindArgs);
            }
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    /** Runs any statement and discards its result rows (SELECT and PRAGMA go through a query). */
    public void rawExecSQL(String sql) {
        try {
            String plain = toPlainSql(sql);
            if (plain == null) {
                return;
            }
            String head = plain.trim().toLowerCase(Locale.ROOT);
            if (head.startsWith("select") || head.startsWith("pragma")) {
                Cursor cursor = db.rawQuery(plain, null);
                try {
                    cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            } else {
                db.execSQL(plain);
            }
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    /** For statements handled here without SQLite (PRAGMA key, sqlcipher_export) the cursor is empty. */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            String plain = toPlainSql(sql);
            if (plain == null) {
                return new MatrixCursor(new String[0]);
            }
            return db.rawQuery(plain, selectionArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        try {
            return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return db.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public String getPath() {
        return db.getPath();
    }

    /**
     * Returns the plain SQLite form of sql, or null when the statement has been fully handled here
     * (PRAGMA key is dropped; sqlcipher_export is carried out by {@link #export}).
     */
    private String toPlainSql(String sql) {
        Matcher attach = ATTACH_WITH_KEY.matcher(sql);
        if (attach.matches()) {
            return "ATTACH DATABASE " + attach.group(1) + " AS " + attach.group(2);
        }
        if (PRAGMA_KEY.matcher(sql).matches()) {
            return null;
        }
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            export(export.group(1).replace("''", "'"));
            return null;
        }
        return sql;
    }

    /**
     * Plain copy of main into the attached database alias: each table (not sqlite_* internals or
     * android_metadata) is created there from its CREATE text and filled from main, then each
     * index is created. Runs in one transaction.
     */
    private void export(String alias) {
        List<String[]> tables = new ArrayList<>();
        List<String[]> indexes = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT type, name, sql FROM main.sqlite_master"
                + " WHERE type IN ('table', 'index') AND sql IS NOT NULL"
                + " AND substr(tbl_name, 1, 7) <> 'sqlite_' AND tbl_name <> 'android_metadata'"
                + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                String[] row = {cursor.getString(1), cursor.getString(2)};
                ("table".equals(cursor.getString(0)) ? tables : indexes).add(row);
            }
        } finally {
            cursor.close();
        }

        String target = quote(alias);
        db.beginTransaction();
        try {
            for (String[] table : tables) {
                db.execSQL(qualify(CREATE_TABLE, table[1], target + "." + quote(table[0])));
                db.execSQL("INSERT INTO " + target + "." + quote(table[0])
                        + " SELECT * FROM main." + quote(table[0]));
            }
            for (String[] index : indexes) {
                db.execSQL(qualify(CREATE_INDEX, index[1], target + "." + quote(index[0])));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the object name in a CREATE statement with the qualified name. */
    private static String qualify(Pattern pattern, String createSql, String qualifiedName) {
        Matcher m = pattern.matcher(createSql);
        if (!m.find()) {
            throw new SQLiteException("sqlcipher_export: cannot copy schema entry: " + createSql);
        }
        return createSql.substring(0, m.start(1)) + qualifiedName + createSql.substring(m.end(1));
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static SQLiteException translate(android.database.sqlite.SQLiteException e) {
        if (e instanceof SQLiteException) {
            return (SQLiteException) e;
        }
        SQLiteException translated = new SQLiteException(e.getMessage());
        translated.initCause(e);
        return translated;
    }
}
