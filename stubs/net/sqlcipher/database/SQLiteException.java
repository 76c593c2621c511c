/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteException, for JVM builds and
 * tests. The stand-in hands all work on to android.database.sqlite and does not encrypt anything
 * (keys are accepted and ignored).
 */
package net.sqlcipher.database;

/**
 * Thrown by the stand-in {@link SQLiteDatabase} in place of android's SQLiteException. It extends
 * android's type, so callers that catch either type still see it.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message) {
        super(message);
    }
}
