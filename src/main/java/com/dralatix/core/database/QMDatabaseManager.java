package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

import java.io.File;

/**
 * File names are built from these aliases by QMDatabaseFileManager. For example, the conference
 * alias with locale "en" gives "ConferenceDB_en.db".
 */
public interface QMDatabaseManager {

    /**
     * Interface fields are implicitly public static final. Any database name containing this alias
     * is given a locale suffix.
     */
    static final String CONFERENCE_DB_ALIAS = "ConferenceDB";
    static final String USER_DB_ALIAS = "UserInfoDB";
    static final String SNAP_APP_DB_ALIAS = "SnapAppDB";

    /**
     * Returns the database object associated with the provided DBContext.
     *
     * @param qpContext - The context for which to retrieve the database object.
     * @param dbName - The name of the database
     *
     * @return The database object relevant to the provided qpContext.
     */
    public QMDatabase getQMDatabase(QMDBContext qpContext, String dbName);
    
    public QMDatabase getQPDatabase(QMDBContext qpContext, String dbName, File dbFile);
    
    public QMDatabase getQPDatabaseWithAttachedDB(QMDBContext qpContext, String dbName);
    
    /**
     * Retrieve the swap version of the local device Database
     * @param qpContext - database container context
     */
    public File getTemporaryDatabaseFile(QMDBContext qpContext, String dbName);

    /**
     * Swap the local database with the temp database downloaded from server
     * @param qpContext - database container context
     */
    public void swapDatabase(QMDBContext qpContext);

    /**
     * Requests the databases associated with the specified context to be closed.
     *
     * Executes on a background thread.
     *
     * @param qmContext The context for which to close the database.
     */
    public void closeDBsForContextInBackground(QMDBContext qmContext);

    /**
     * @see closeDBsForContextInBackground
     *
     * Does the same, but blocks the calling thread until the database for the specified
     * context has been closed.
     */
    public void closeDBsForContext(QMDBContext qmContext);

    /**
     * Returns the database file name associated with the provided DBContext.
     *
     * @param qmContext - The context for which to retrieve the database file name.
     *
     * @return The database file name relevant to the provided context.
     */
    public String getQPDatabaseFileName(QMDBContext qmContext, String dbName);

    /**
     * The context and name are resolved to one file the same way getQPDatabaseFileName does.
     */
    public boolean doesDatabaseExist(QMDBContext dbContext, String dbName);
}
