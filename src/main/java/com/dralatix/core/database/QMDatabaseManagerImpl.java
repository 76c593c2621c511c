/*
 * Hands out cached database connections keyed by app context and database name, creating the file
 * through the file manager, loading the SQLCipher libraries once and opening a QMDatabase whose
 * encryption follows a boolean resource. getQMDatabase is the entry point;
 * getQPDatabaseWithAttachedDB adds an ATTACH of the companion database and records it in
 * mAttachedDatabases. The two tables are the shared state, and the synchronized methods guard them
 * against the background close. swapDatabase runs only when the swap indicator reports a pending
 * file: it closes and detaches the context's connections, reopens, stores the new vintage
 * timestamp, unmarks the swap and posts a completion event.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.os.AsyncTask;

import com.dralatix.core.dagger.modules.DatabaseEncryptionDaggerModule;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.saa.sfo15.R;

import dagger.ObjectGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Process-wide manager; the Dagger fields must be injected before any attach, which the
 * constructor does.
 */
public class QMDatabaseManagerImpl implements QMDatabaseManager {

    /**
     * The aliases detached here are the ones getAttachDBSQL creates.
     */
    public static final String SQL_DETACH_CONFERENCEDB = "detach database ConferenceDB";
    public static final String SQL_DETACH_USERINFODB = "detach database UserInfoDB";
    private static final String TAG = "QPDatabaseManager";
    /**
     * Built lazily by getInstance and kept until clearInstance.
     */
    private static QMDatabaseManagerImpl sInstance;
    /**
     * Static, so the native libraries are loaded at most once per process, even across instances.
     */
    private static boolean SQL_CIPHER_LIBS_LOADED = false;

    /**
     * Only the first caller's context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static QMDatabaseManagerImpl getInstance(Context context) {
        if (sInstance == null)
            sInstance = new QMDatabaseManagerImpl(context);

        return sInstance;
    }

    /**
     * Drops the reference only; connections cached in the old instance are not closed, and the
     * next getInstance starts with empty tables.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * Values may be closed connections; getQMDatabase reopens those on demand.
     */
    protected Hashtable<String, QMDatabase> mDatabases =
            new Hashtable<String, QMDatabase>();

    /**
     * Returns the live table rather than a copy, so callers see and change the cache itself.
     */
    public Hashtable<String, QMDatabase> getDatabases() {
        return mDatabases;
    }

    /**
     * True for a key once its connection has run its ATTACH; the entry is removed on detach, close
     * or reopen.
     */
    private Hashtable<String, Boolean> mAttachedDatabases = new Hashtable<String,Boolean>();
    private QMDatabaseFileManager mDatabaseFileManager;
    /**
     * Reports whether a swap file is pending for a context and the vintage timestamp that comes
     * with it.
     */
    protected QMSwapDatabaseIndicator qpSwapDatabaseIndicator;
    private Context mContext;

    /**
     * Filled by the object graph in initInjectable; saveNewVintageTimestamp depends on it.
     */
    @Inject
    QMMultiEventManager multiEventManager;

    /**
     * Supplies the key placed in the ATTACH statement.
     */
    @Inject
    QMDatabaseEncryptionHelper encryptionHelper;
    private ObjectGraph objectGraph;

    /**
     * The file manager is created before initInjectable because the graph injects into it too.
     */
    private QMDatabaseManagerImpl(Context context) {
        mDatabaseFileManager = new QMDatabaseFileManager(context);
        qpSwapDatabaseIndicator = new QMSwapDatabaseIndicatorCore(context);
        mContext = context;

        initInjectable();
    }

    /**
     * A manager set here is not passed through the object graph, unlike the one built in the
     * constructor.
     */
    public void setDatabaseFileManager(QMDatabaseFileManager databaseFileManager) {
        mDatabaseFileManager = databaseFileManager;
    }

    @Override
    public synchronized QMDatabase getQMDatabase(QMDBContext dbContext, String dbName) {
        String dbKey = getDatabaseKey(dbContext, dbName);
        QMDatabase database = mDatabases.get(dbKey);

        if(database != null) {
            // A cached but closed instance is rebuilt from its path, opened and cached in its
            // place; the new connection has nothing attached yet. If that fails, the closed cached
            // instance is returned.
            if(!database.isOpen()) {
                try {
                    boolean isEncryptionEnabled = isEncryptionEnabled();
                    String dbPath = mDatabaseFileManager.getDBPath(dbContext, dbName);
                    loadSQLCipherLibs(mContext);
                    QMDatabase reopened = getQPDatabase(dbContext, dbName, dbPath, isEncryptionEnabled);
                    initializeDb(reopened);
                    mDatabases.put(dbKey, reopened);
                    mAttachedDatabases.remove(dbKey);
                    database = reopened;
                } catch(Exception e) {
                    QL.tag(TAG).d("---Unable to open database: " + dbName, e);
                }
            }
        } else {
            // Nothing is cached yet, so the file is prepared and a new connection is opened and
            // cached; exceptions from that path reach the caller.
            database = createQPDatabase(dbContext, dbName, dbKey);
        }

        return database;
    }

    @Override
    public QMDatabase getQPDatabase(QMDBContext dbContext, String dbName, File dbFile) {
        QMDatabase database = null;
        try {
            boolean isEncryptionEnabled = isEncryptionEnabled();
            database = getQPDatabase(dbContext, dbName, dbFile.getAbsolutePath(), isEncryptionEnabled);
            database.initDb();
        } catch(Exception e) {
            QL.tag(TAG).d("---Unable to open database: " + dbName, e);
        }

        return database;
    }

    @Override
    public String getQPDatabaseFileName(QMDBContext dbContext, String dbName) {
        // Returns only the last path segment, e.g. a path "/a/b/name.db" gives "name.db".
        String filePath = mDatabaseFileManager
                .getDBPath(dbContext, dbName);
        File dbFile = new File(filePath);
        return dbFile.getName();
    }

    /**
     * Returns the database and, on first use, attaches the companion database
     * (UserInfoDB to ConferenceDB, otherwise ConferenceDB) to it.
     */
    @Override
    public synchronized QMDatabase getQPDatabaseWithAttachedDB(QMDBContext dbContext, String dbName) {
        QMDatabase defaultDB = getQMDatabase(dbContext, dbName);
        String dbKey = QMDatabaseUtility.getDatabaseKey(dbContext, dbName);
        // The attach runs once per connection. The flag stays true until the detach, the close or
        // the reopening of the connection clears it, so a second call does not attach the same
        // alias twice.
        if(!mAttachedDatabases.containsKey(dbKey) || !mAttachedDatabases.get(dbKey)) {
            defaultDB.execSQL(getAttachDBSQL(mContext, dbContext, dbName));
            // Stores the same instance again under its key, which getQMDatabase has already done.
            mDatabases.put(dbKey , defaultDB);
            mAttachedDatabases.put(dbKey, true);
        }
        return defaultDB;
    }

    /**
     * Creates a new instance of a QPDatabase
     */
    protected QMDatabase createQPDatabase(QMDBContext dbContext, String dbName, String dbKey) {
        // The file must be in place before its path is opened.
        mDatabaseFileManager.ensureDatabaseAvailability(dbContext, dbName);
        String dbPath = mDatabaseFileManager.getDBPath(dbContext, dbName);

        boolean isEncryptionEnabled = isEncryptionEnabled();
        // The native libraries must be loaded before a connection is opened.
        loadSQLCipherLibs(mContext);

        QMDatabase database = getQPDatabase(dbContext, dbName, dbPath, isEncryptionEnabled);

        // The connection is initialised before caching, so if opening or initDb throws, the table
        // is left unchanged.
        initializeDb(database);

        mDatabases.put(dbKey, database);

        return database;
    }

    /**
     * Read from resources on every open, so each new connection follows the current value.
     */
    boolean isEncryptionEnabled(){
        return mContext.getResources().getBoolean(R.bool.enableEncryption);
    }

    /**
     * Separate method so subclasses can change how a new connection is initialised.
     */
    void initializeDb(QMDatabase database) {
        database.initDb();
    }

    @Override
    public void swapDatabase(QMDBContext dbContext) {
        // The one-argument form always swaps ConferenceDB.
        swapDatabase(dbContext, "ConferenceDB");
    }

    public void swapDatabase(QMDBContext dbContext, String dbName) {
        // With no pending swap file, the call does nothing.
        if(qpSwapDatabaseIndicator.isSwapDBAvailable(dbContext)) {
            boolean swapSuccess = mDatabaseFileManager.swapDatabase(dbContext, dbName);

            if(swapSuccess) {
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).i("DB Swap success, closing all DBs for appId and reconnecting to the new DB.");
                // The old connections still point at the replaced file; closing them empties the
                // cache for this context, so the next getQMDatabase opens the new file.
                closeDBsForContext(dbContext);

                /*
                 * bring db with new data up so we can save the timestamp
                 */
                getQMDatabase(dbContext, dbName);

                /*
                 * save the new vintage timestamp to local db
                 */
                long newVintageTimestamp = qpSwapDatabaseIndicator.getSwapDBNewVintageTimestamp(dbContext);
                QL.tag(TAG).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
                        .i(String.format("New DB vintage timestamp found [appId=%s, vintageTimestamp=%s]", dbContext.getAppId(), newVintageTimestamp));
                // Only a positive timestamp is written; zero or less is skipped, but the swap is
                // still unmarked below.
                if(newVintageTimestamp > 0) {
                    saveNewVintageTimestamp(dbContext, newVintageTimestamp);
                    QL.tag(TAG).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
                            .i(String.format("New DB vintage timestamp saved [appId=%s, vintageTimestamp=%s]", dbContext.getAppId(), newVintageTimestamp));
                }

                /*
                 * unmark and we are done
                 */
                qpSwapDatabaseIndicator.unmarkSwapDBNewVintageTimestamp(dbContext);
                QL.tag(TAG).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
                        .w("Swap DB process complete. DB File and Timestamp have been updated.");
                // Posted last, so listeners run after both the file and the timestamp are updated.
                postSwapCompleteEvent(dbContext, dbName);
            } else {
                // Both branches unmark the pending swap, so a failed swap leaves the old file in
                // use.
                qpSwapDatabaseIndicator.unmarkSwapDBNewVintageTimestamp(dbContext);
                QL.with(this).i("Failed to swap. For this reason, data will reset and nothing would have changed. This could have been possible because of a corrupt database or download.");
                /*
                 * if the swap is not complete, the swap db condition is unmarked.
                 */
            }
        }
    }

    @Override
    public void closeDBsForContextInBackground(QMDBContext dbContext) {
        // Returns at once; the close runs later on the AsyncTask's worker thread.
        getCloseDBsForAppIdAsyncTask(dbContext).execute();
    }

    private AsyncTask<Void, Void, Void> getCloseDBsForAppIdAsyncTask(final QMDBContext dbContext) {
        return new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                closeDBsForContext(dbContext);
                return null;
            }

        };
    }

    /**
     * Synchronized with getQMDatabase and getQPDatabaseWithAttachedDB, since it also runs on a
     * background thread (closeDBsForContextInBackground).
     */
    @Override
    public synchronized void closeDBsForContext(QMDBContext dbContext) {
        // Only these two names are closed for the context; other databases for it stay cached.
        String[] dbNameArray = {"ConferenceDB", "UserInfoDB"};
        ArrayList<String> dbNames = new ArrayList<String>(Arrays.asList(dbNameArray));

        // Detaching comes first, while the connections are still cached in mDatabases.
        detachDatabases(dbContext);

        for(String dbName : dbNames) {
            String key = getDatabaseKey(dbContext, dbName);
            // Keys containing "SnapAppDB" are left open and cached.
            if(!key.contains("SnapAppDB")) {
                QMDatabase currentDB = mDatabases.get(key);

                if(currentDB != null) {
                    currentDB.close();
                    mDatabases.remove(key);
                    // Also when its detach failed: a new connection for the key must attach again.
                    mAttachedDatabases.remove(key);
                }
            }

        }
    }

    protected void detachDatabases(QMDBContext dbContext) {
        // Only these two keys are acted on; attached keys of other contexts pass through the loop
        // unchanged.
        String conferenceDBKey = QMDatabaseUtility.getDatabaseKey(dbContext, "ConferenceDB");
        String userInfoDBKey = QMDatabaseUtility.getDatabaseKey(dbContext, "UserInfoDB");
        // used to register and remove key from the HashTable after all are successfully detached
        ArrayList<String> listOfDBKeysDetachedAndToBeRemoved = new ArrayList<String>();

        // If a key has no cached connection, the exception is caught and that key stays in the
        // table.
        for (Iterator<String> iterator = mAttachedDatabases.keySet().iterator(); iterator.hasNext();) {
            String dbKey = iterator.next();

            try {
                SQLiteDatabase db = mDatabases.get(dbKey).getDb();
                if (db != null) {
                    // Each connection detaches the alias that getAttachDBSQL gave it:
                    // ConferenceDB holds UserInfoDB, and the others hold ConferenceDB. A closed
                    // connection has lost its attachment, so it has nothing to detach.
                    if (dbKey.equals(conferenceDBKey)) {
                        if (db.isOpen()) {
                            db.execSQL(SQL_DETACH_USERINFODB);
                        }
                        listOfDBKeysDetachedAndToBeRemoved.add(conferenceDBKey);
                    } else if (dbKey.equals(userInfoDBKey)) {
                        if (db.isOpen()) {
                            db.execSQL(SQL_DETACH_CONFERENCEDB);
                        }
                        listOfDBKeysDetachedAndToBeRemoved.add(userInfoDBKey);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Keys are removed after the loop because changing the table while its key-set iterator
        // runs would throw ConcurrentModificationException.
        for (Iterator<String> iterator = listOfDBKeysDetachedAndToBeRemoved.iterator(); iterator.hasNext();) {
            String dbKey = iterator.next();
            mAttachedDatabases.remove(dbKey);
        }
    }

    /**
     * For "ConferenceDB" this gives "attach database '<UserInfoDB path>' as UserInfoDB KEY
     * '<key>';"; any other name attaches ConferenceDB under the alias ConferenceDB.
     */
    protected String getAttachDBSQL(Context context,QMDBContext dbContext, String dbName) {
        String key = encryptionHelper.retrieveEncryptionCode(context, dbContext);
        return dbName.equals("ConferenceDB") ?
                "attach database '" + mDatabaseFileManager.getDBPath(dbContext, "UserInfoDB") +
                        "' as UserInfoDB KEY '" + key + "';" :
                "attach database '" + mDatabaseFileManager.getDBPath(dbContext, "ConferenceDB") +
                        "' as ConferenceDB KEY '" + key + "';";
    }

	@Override
	public File getTemporaryDatabaseFile(QMDBContext dbContext, String dbName) {
		// The file manager resolves the temporary file; it is not opened or cached here.
		return mDatabaseFileManager.getTemporaryDBFile(dbContext, dbName);
	}

	@Override
	public boolean doesDatabaseExist(QMDBContext dbContext, String dbName) {
		// Only checks that the file exists; no connection is opened.
		File dbFile = mDatabaseFileManager.getDBFile(dbContext, dbName);
		return dbFile.exists();
	}

    protected void postSwapCompleteEvent(QMDBContext dbContext, String dbName) {
        OnDatabaseSwapCompleteEvent event = new OnDatabaseSwapCompleteEvent(dbContext,dbName);
        // Posted on the shared event bus from whichever thread called swapDatabase.
        QMEventBus.getInstance().post(event);
    }

    protected void saveNewVintageTimestamp(QMDBContext dbContext, long newVintageTimestamp) {
        // Looks up the locale accessor by the context's app id, then writes a dbUpdate row for the
        // context's locale with the new timestamp.
        QMLocaleAccessor localeAccessor = multiEventManager.getQMLocaleManager(dbContext.getAppId());
        LastServerUpdateDAO lastServerUpdateDAO = new LastServerUpdateDAOImpl(dbContext, localeAccessor);
        lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), dbContext.getLocale(), newVintageTimestamp);
    }

    private void initInjectable(){
        // The graph is built once per instance, and the null check keeps a second call from
        // injecting again.
        if(objectGraph == null){
            objectGraph = ObjectGraph.create(DatabaseEncryptionDaggerModule.class,MultiEventManagerModule.class);
            objectGraph.inject(this);

            // The file manager gets its own dependencies from the same graph.
            objectGraph.inject(mDatabaseFileManager);
        }
    }

    protected void loadSQLCipherLibs(Context context) {
        // If loadLibs throws, the flag is not set and the next open tries again.
        if(!SQL_CIPHER_LIBS_LOADED){
            SQLiteDatabase.loadLibs(context);
        }
        SQL_CIPHER_LIBS_LOADED = true;
    }


    /**
     * Factory hook; subclasses may return a different QMDatabase, and every open path in this
     * class goes through it.
     */
    protected QMDatabase getQPDatabase(QMDBContext dbContext, String dbName, String dbPath, boolean isEncryptionEnabled) {
        return new QMDatabase(mContext,dbContext, dbName, dbPath, isEncryptionEnabled);
    }

    /**
     * Same key as QMDatabaseUtility gives, which getQPDatabaseWithAttachedDB and detachDatabases
     * call directly, so the tables stay in step.
     */
    protected String getDatabaseKey(QMDBContext dbContext, String dbName) {
        return QMDatabaseUtility.getDatabaseKey(dbContext, dbName);
    }

}
