/*
 * Stores outgoing web service requests in a local SQLite table so they can be sent later, highest
 * priority first, with a limited number of retries. The constructor first builds a Dagger object
 * graph that injects a CacheNetworkHelper. It then opens the database file and creates the table,
 * unless the shared static database is already open. cacheJSON inserts rows, getCachedRequests
 * reads them back, and increaseAttemptCount counts failed sends, deleting a row once its limit is
 * reached. The database handle is static, so all instances share one connection, and
 * package-private hooks let the file manager and database be replaced.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.modules.BasicContextManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import dagger.ObjectGraph;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;

public class WebServiceCacheManager implements WebserviceCacheManagerInterface {

	private static WebServiceCacheManager defaultManager = null;

	/**
	 * These table and column names are used in the CREATE TABLE statement, as ContentValues keys
	 * and in cursor lookups. Renaming one changes the schema that existing database files were
	 * created with.
	 */
	static final String DB_TABLE_CACHE = "caches";
	static final String URL = "url";
	static final String NAME = "name";
	static final String TYPE = "type";
	static final String PARAMS = "params";
	static final String ATTEMPT = "attempt";
	static final String PRIORITY = "priority";
	static final String CALLBACK_KEY = "callbackKey";
	static final String APP_KEY = "appKey";
	static final String USER_ID = "userId";

	/**
	 * Static and shared by every instance. Opening happens once, and later instances reuse the
	 * handle while it is still open.
	 */
	private static SQLiteDatabase cacheDatabase = null;
	private NetworkTrustedDomainManager trustedDomainManager;


	@Override
	public CacheNetworkHelper getCacheNetworkHelper() {
		return cacheNetworkHelper;
	}

	public static enum WEBSERVICE_CACHE_SEND_STATUS{
		successful,
		fail_but_will_retry_again,
		fail_no_more_chances;
	}

	ObjectGraph objGraph;

	private CacheNetworkHelper cacheNetworkHelper;

	/**
	 * The field must be assigned before initialize, which reads the trusted domains from it.
	 */
	@Inject
	public WebServiceCacheManager(NetworkTrustedDomainManager trustedDomainManager){
		this.trustedDomainManager = trustedDomainManager;
		initialize();
		if (cacheDatabase == null || !cacheDatabase.isOpen()) {
			initializeCache();
		}

	}

	/**
	 * The trusted domains are read once here, so the graph keeps that snapshot for this instance's
	 * lifetime. The graph fields are only filled on the first call, which makes repeat calls
	 * harmless.
	 */
	private void initialize(){
		if(objGraph == null){
			ArrayList<Object> modules = new ArrayList<Object>();
			modules.add(new BasicContextManagerModule(QMApplication.context));
			modules.add(new TrustedDomainBaseModule(trustedDomainManager.getTrustedDomains()));
			modules.add(new NetworkManagerForCacheManagerModule());
			Object[] modulesArray = modules.toArray();
			objGraph = ObjectGraph.create(modulesArray);
			if(cacheNetworkHelper == null){
				cacheNetworkHelper = new CacheNetworkHelperImpl();
				objGraph.inject(cacheNetworkHelper);
			}
		}
	}

	/**
	 * The params are serialized as one JSON array string; for example {"a", 3} is stored as
	 * ["a",3]. A null params array throws a NullPointerException. The attempt count starts at 0.
	 * The return value is the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long cacheJSON(String url, String name, int type, Object[] params, String callbackKey, int cacheOrder, String appKey, String attendeeId) {
		int size = params.length;
		JSONArray jParams = new JSONArray();
		for(int i=0; i<size; i++){
			jParams.put(params[i]);
		}
		ContentValues values = new ContentValues();
		values.put(URL, url);
		values.put(NAME, name);
		values.put(TYPE, type);
		values.put(PARAMS, jParams.toString());
		values.put(PRIORITY, cacheOrder);
		values.put(CALLBACK_KEY, callbackKey);
		values.put(ATTEMPT, 0);
		values.put(APP_KEY, appKey);
		values.put(USER_ID, attendeeId);
		return cacheDatabase.insert(DB_TABLE_CACHE, null, values);
	}
	
	/**
	 * Returns every row, ordered by priority descending; the order among equal priorities is not
	 * fixed. An empty table gives an empty list. The attempt count is not copied into the bundles.
	 */
	public synchronized ArrayList<CachedRequestBundle> getCachedRequests(){
		ArrayList<CachedRequestBundle> cachedRequests = new ArrayList<CachedRequestBundle>();
		String sql = "SELECT * FROM " + DB_TABLE_CACHE + " ORDER BY priority desc";
		Cursor c = cacheDatabase.rawQuery(sql, null);
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			long rowid = c.getLong(c.getColumnIndex(BaseColumns._ID));
			String url = c.getString(c.getColumnIndex(URL));
			String name = c.getString(c.getColumnIndex(NAME));
			int type = c.getInt(c.getColumnIndex(TYPE));
			String callbackKey = c.getString(c.getColumnIndex(CALLBACK_KEY));
			String params = c.getString(c.getColumnIndex(PARAMS));
			String appKey = c.getString(c.getColumnIndex(APP_KEY));
			String attendeeId = c.getString(c.getColumnIndex(USER_ID));
			CachedRequestBundle cachedRequest = new CachedRequestBundle(rowid, url, name, type, params, callbackKey, appKey, attendeeId);
			cachedRequests.add(cachedRequest);
		}
		c.close();
		return cachedRequests;
	}
	
	/**
	 * Returns true only when this call deleted the row. If no row or several rows match the id, it
	 * logs, changes nothing and returns false.
	 */
	public synchronized boolean increaseAttemptCount(long id) throws SQLiteException {
		boolean removed = false;

		String selSql = "SELECT * FROM " + DB_TABLE_CACHE + " WHERE _id =" + id;
		Cursor c = cacheDatabase.rawQuery(selSql, null);
		if (c.getCount() == 0 || c.getCount() > 1) {
			c.close();
			QL.with(this).d("No row with id "+id+" found.");
			return removed;
		}

		c.moveToFirst();
		
		int attemptCount = c.getInt(c.getColumnIndex(ATTEMPT));

		// The count goes 0→1→2→3 over three calls, and the fourth call deletes the row. So a
		// request gets three counted failures before it is dropped.
		if (attemptCount < 3) {
			attemptCount++;
			String updSql = "UPDATE " + DB_TABLE_CACHE + " SET attempt=" + attemptCount + " WHERE _id = " + id;
			cacheDatabase.execSQL(updSql);
		} else {
			deleteCache(id);
			removed = true;
		}
		
		c.close();
		
		return removed;
	}

	/**
	 * The id is a long concatenated into the SQL. Deleting an id that does not exist changes
	 * nothing.
	 */
	public void deleteCache(long id) {
		String delSql = "DELETE FROM " + DB_TABLE_CACHE + " WHERE _id = " + id;
		cacheDatabase.execSQL(delSql);
	}

    /**
     * CREATE TABLE IF NOT EXISTS keeps rows from earlier runs. SQLiteException extends
     * SQLException, so a failure to open the file is also caught here. It is only logged, and the
     * constructor still returns normally.
     */
    private void initializeCache() {
        try {
            QL.with(this).key(QL.LOG_KEY.Cache).i("INIT DB WScachedb.sql");
            QMFileManager mFileManager = getFileManager();
            File dbPath = mFileManager.getFile(null, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "QAcachedb.sql");

            String myPath = dbPath.getAbsolutePath();
            cacheDatabase = getCacheDatabase(myPath);
            // _id autoincrements, so each inserted row gets an id above all earlier ones. These
            // ids are what increaseAttemptCount and deleteCache take.
            String createCacheTable = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_CACHE + " ("
                    + BaseColumns._ID	+ " integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 0, "
                    + URL   			+ " Varchar(150)  NOT NULL, "
                    + NAME  			+ " Varchar(50)  NOT NULL, "
                    + TYPE				+ " integer, "
                    + PARAMS            + " Varchar(500), "
                    + PRIORITY          + " integer, "
                    + ATTEMPT			+ " integer, "
                    + CALLBACK_KEY		+ " Varchar(500), "
                    + APP_KEY			+ " Varchar(50), "
					+ USER_ID 			+ " Varchar(50)"
                    + ")";
            cacheDatabase.execSQL(createCacheTable);
            QL.with(this).key(QL.LOG_KEY.Cache).i("INIT DB SUCCESSFUL");
        } catch (SQLException ex) {
            QL.with(this).e("FAILED TO INITIALIZE DATABASE!!! No webservice cache");
        }
    }

	/**
	 * Package-private so a subclass can supply a different file manager.
	 */
	QMFileManager getFileManager(){
		return new QMFileManagerCore(QMApplication.context);
	}

	/**
	 * CREATE_IF_NECESSARY creates the file when it is absent instead of failing.
	 */
	SQLiteDatabase getCacheDatabase(String myPath) {
		return SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	/**
	 * This writes the static field, so it replaces the database for every instance.
	 */
	void setCacheDatabase(SQLiteDatabase cacheDatabase) {
		this.cacheDatabase = cacheDatabase;
	}
	
	SQLiteDatabase getCacheDatabase(){
		return cacheDatabase;
	}
	
}
