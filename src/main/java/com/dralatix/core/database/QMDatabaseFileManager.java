package com.dralatix.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QL.LOG_KEY;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Class that manages file path for databases on disk.
 */
public class QMDatabaseFileManager {
    private static final String TAG = "QPDatabaseFileManager";

    public static final String DB_NAME_CONFERENCE_STOCK = "ConferenceDB.db";
    public static final String DB_NAME_USER_INFO_STOCK = "UserInfoDB.db";
    public static final String DB_NAME_ANALYTICS_STOCK = "AnalyticsDB.db";
    public static final String DB_NAME_SNAPAPP_STOCK = "SnapAppDB.db";

    private static final String FILE_EXTENSION_DB = ".db";
    private static final String FILE_EXTENSION_TEMP_DB = ".db.tmp";
    /**
     * Used as the appId whenever a context has none, so every database still maps to a folder.
     */
    private static String CONTAINER_APP_ID = "Default";
    private Context mContext;
    @Inject
    QMDatabaseEncryptionHelper encryptionHelper;
    private QMFileManager qmFileManager;

    public QMDatabaseFileManager(Context context) {
        mContext = context;
        qmFileManager = new QMFileManagerCore(mContext);
    }

    /**
     * Returns the full absolute file path for this database.
     */
    public String getDBPath(QMDBContext qpDBContext, String dbName) {
        return getDBFile(qpDBContext, dbName).getAbsolutePath();
    }

    /**
     * Returns the File object associated with the database file for this database.
     * If certain container properties are not populated, then it will default to a
     * certain value. For example - appId
     */
    public File getDBFile(QMDBContext qpDBContext, String dbName) {
        // Side effect: an empty appId on the caller's context is overwritten with "Default". Later
        // reads of getAppId on the same context see that value, including in preference keys built
        // from it.
        if (TextUtils.isEmpty(qpDBContext.getAppId())) {
            qpDBContext.setAppId(CONTAINER_APP_ID);
        }
        String fileName = getLocalizedDbName(qpDBContext, dbName);
        return qmFileManager.getFile(qpDBContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, fileName);
    }

    /**
     * Returns the full absolute file path for the temporary database file for this database.
     */
    public String getTemporaryDBPath(QMDBContext qpDBContext, String dbName) {
        return getTemporaryDBFile(qpDBContext, dbName).getAbsolutePath();
    }

    /**
     * Returns the File object associated with the temporary database file for this database.
     * If certain container properties are not populated, then it will default to a
     * certain value. For example - appId
     */
    public File getTemporaryDBFile(QMDBContext qpDBContext, String dbName) {
        if (TextUtils.isEmpty(qpDBContext.getAppId())) {
            qpDBContext.setAppId(CONTAINER_APP_ID);
        }
        // Example: "UserInfoDB" gives "UserInfoDB.db.tmp", the same name getLocalizedDbName yields
        // plus ".tmp".
        String fileName = getLocalizedDbName(qpDBContext, dbName) + ".tmp";
        return qmFileManager.getFile(qpDBContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, fileName);
    }
    
    /**
     * Uses contains, so any name with "ConferenceDB" anywhere in it gets the locale suffix.
     */
    protected boolean isConferenceDB(String dbName){
    	return dbName.contains(QMDatabaseManager.CONFERENCE_DB_ALIAS);
    }

    /**
     * Returns the properly formatted file name for this particular database
     *
     * For ConferenceDBs, this is dbName_locale.db.
     * For example - "ConferenceDB_en.db"
     *
     * Otherwise, the dbName.db
     */
    protected String getLocalizedDbName(QMDBContext qpDBContext, String dbName) {
        String fileName = dbName;
        // Example: "ConferenceDB" with locale "fr" gives "ConferenceDB_fr.db". "UserInfoDB" gives
        // "UserInfoDB.db" whatever the locale.
        if (isConferenceDB(dbName)) {
            fileName += "_" + qpDBContext.getLocale();
        }
        fileName += FILE_EXTENSION_DB;
        return fileName;
    }

    /**
     * Returns the properly formatted file name for this particular temporary database
     *
     * For ConferenceDBs, this is dbName_locale.db.tmp.
     * For example - "ConferenceDB_en.db.tmp"
     *
     * Otherwise, the dbName.db.tmp
     */
    private String getLocalizedTempDbName(QMDBContext qpDBContext, String dbName) {
        String fileName = dbName;
        if (isConferenceDB(dbName)) {
            fileName += "_" + qpDBContext.getLocale();
        }
        fileName += FILE_EXTENSION_TEMP_DB;
        return fileName;
    }

    /**
     * Returns the absolute path of the db folder of a particular customer
     */
    public String getDbFolder(QMDBContext qpDBContext) {
        // A null file name yields the Database folder itself rather than a file inside it.
        return qmFileManager.getFile(qpDBContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, null).getAbsolutePath();
    }

    /**
     * Makes sure that a database file exists at a particular location - whether on disk or the stock version.
     */
    public void ensureDatabaseAvailability(QMDBContext qpDBContext, String dbName) {
        File dbFile = getDBFile(qpDBContext, dbName);

        // Does nothing if the localized file already exists, so an existing database is never
        // overwritten with stock content.
        if (!dbFile.exists()) {
            // Any alias other than the three checked below copies the conference stock asset.
            String stockFileName = DB_NAME_CONFERENCE_STOCK;
            File possibleInitialFile = null;

            if (dbName.equals(QMDatabaseManager.CONFERENCE_DB_ALIAS)) {
                stockFileName = DB_NAME_CONFERENCE_STOCK;
                // The legacy conference file carries the bare alias, with no locale and no
                // extension. Only the conference alias has such a file.
                possibleInitialFile = qmFileManager.getFile(qpDBContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, dbName);
            } else if (dbName.equals(QMDatabaseManager.USER_DB_ALIAS)) {
                stockFileName = DB_NAME_USER_INFO_STOCK;
            } else if (dbName.equals(QMDatabaseManager.SNAP_APP_DB_ALIAS)) {
                stockFileName = DB_NAME_SNAPAPP_STOCK;
            }

            String newFileName = getLocalizedDbName(qpDBContext, dbName);
            try {
                // A legacy file takes priority over the bundled asset.
                if (possibleInitialFile != null && possibleInitialFile.exists()) {
                    // legacy db exists; move it to the localized file name. A failed move keeps
                    // the legacy file and is logged below.
                    if (!possibleInitialFile.renameTo(dbFile)) {
                        throw new IOException("Could not move the legacy DB " + possibleInitialFile);
                    }
                    possibleInitialFile.delete();
                } else {
                    InputStream input = mContext.getAssets().open(stockFileName);
                    qmFileManager.createFileWithContent(qpDBContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, newFileName,input);
                }
            } catch (Exception e) {
                QL.with(this).e(String.format("Could not copy DB file %s", newFileName), e);
            }
        }
    }

    public boolean swapDatabase(QMDBContext qpDBContext) {
       return swapDatabase(qpDBContext,QMDatabaseManager.CONFERENCE_DB_ALIAS);
    }

    /**
     * Takes a fully downloaded db file and copies over the old database file.
     */
    public boolean swapDatabase(QMDBContext qmDBContext, String dbName) {
        File tempFile = getTemporaryDBFile(qmDBContext, dbName);

        // If the file exists
        boolean replaceSuccess = false;
        File originalFile = getDBFile(qmDBContext, dbName);
        // With no temp file nothing is changed and the method returns false.
        if ((tempFile.exists())) {
            // Check if DB exists
            if (originalFile.exists()) {
                replaceSuccess = performDBSwap(qmDBContext, dbName, tempFile, originalFile);
                if(!replaceSuccess){
                	QL.tag(TAG).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).d(String.format("Failed to swap database for %s", qmDBContext.getAppId()));
                }
            } else {
                // If DB does not exist, just rename the file as the new DB.
                replaceSuccess =  performDBReplace(qmDBContext, dbName, tempFile, originalFile);
                if(!replaceSuccess){
                	QL.tag(TAG).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).d(String.format("Failed to replace database for %s", qmDBContext.getAppId()));
                }
            }
        } else {
            QL.with(this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).w(String.format("Trying to swap in temp DB that doesn't exist for %s-%s",qmDBContext.getAppId(),qmDBContext.getLocale()));
        }
        return replaceSuccess;
    }

    private boolean performDBSwap(QMDBContext qpDBContext, String dbName,
            File tempFile, File originalFile) {
        QL.tag(TAG).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("DB file path is valid. Swapping will begin.");
        boolean swapSuccess = false;

        QL.tag(TAG).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("Temp DB file check success.");
        try {
            // Both files sit in the Database folder, so only their names are passed.
            swapSuccess = qmFileManager.replaceFile(qpDBContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, tempFile.getName(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, originalFile.getName());
        } catch(Exception e){
            QL.with(this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).e(String.format("Error in swapping %s to %s",tempFile.getAbsolutePath(),originalFile.getAbsolutePath()),e);
        }

        if (swapSuccess) {
            QL.with(this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("New Swapped DB file check success.");
            return true;
        } else {
            return false;
        }
    }

    private boolean performDBReplace(QMDBContext qpDBContext, String dbName,
            File tempFile, File originalFile) {
        QL.tag(TAG).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("DB file path is valid. Replacing will begin.");
        boolean replaceSuccess = false;

        QL.tag(TAG).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("Temp DB file check success.");
        try {
            replaceSuccess = qmFileManager.moveFile(qpDBContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, tempFile.getName(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, originalFile.getName());
        } catch(Exception e){
            QL.with(this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).e(String.format("Error in replacing %s to %s",tempFile.getAbsolutePath(),originalFile.getAbsolutePath()),e);
        }

        if (replaceSuccess) {
            QL.with(this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("New Replaced DB file check success.");
            return true;
        } else {
            return false;
        }
    }

    private boolean checkDatabase(String dbPath, String encryptionKey) {
        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(dbPath, encryptionKey, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            if (checkDB != null) {
                checkDB.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e){
            QL.with(this).key(LOG_KEY.DatabaseSwap).e("Failed verify or check the Database for swapping.");
        }

        return (checkDB != null);
    }
}
