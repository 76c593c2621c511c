/*
 * Applies a JSON delta from the server to one locale's "ConferenceDB" database. update fetches the
 * delta string, reads the vintage timestamp and the delta object, then passes the delta to
 * parseAndInsertDeltaJSON. That method writes the records of every table array inside a single
 * transaction and returns whether it finished without a flagged error. The vintage goes into
 * LastServerUpdateDAO only when that result is true, so a failed or cancelled run keeps the old
 * vintage. The cancel indicator is polled before parsing and after each record, and errors are
 * logged to the device and prepared in the shared RPC log builder that update sends once at its
 * end.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObjectJSONPimper;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMContextProvider;

import java.util.Iterator;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMDeltaDBUpdaterImpl implements QMDeltaDBUpdater {


	private String mAppId;
	private static final String LOG_KEY_JSON_UPDATE = "JSON Update";
    private static final String LOG_STRING_FORMAT_JSON_DB_UPDATE = "[appId: %s, localeId: %s] - %s";

    /**
     * Top-level keys of the server response: "delta" maps table keys to arrays of record objects,
     * and "vintage" holds a long timestamp.
     */
    static final String JSON_RESULT_KEY_DELTA = "delta";
    static final String JSON_RESULT_KEY_VINTAGE = "vintage";

	private QMContextProvider mContextProvider;
	private LastServerUpdateDAO mLastServerUpdateDAO;
	private DataUpdateNetworkHelper mDataUpdateNetworkHelper;
    private SimpleProgressReporter mProgressReporter;
    private DataUpdateCancelIndicator mCancelIndicator;

	private QMRPCLogBuilder logBuilder;

    /**
     * Filled by injector.inject in the constructor; it is null until then, and
     * parseAndInsertDeltaJSON needs it to open the database.
     */
    @Inject
    protected QMDatabaseManager mDatabaseManager;

	public QMDeltaDBUpdaterImpl(Injector injector, QMContextProvider contextProvider
			, DataUpdateNetworkHelper dataUpdateNetworkHelper
            , LastServerUpdateDAO lastServerUpdateDAO
            , QMRPCLogBuilder logBuilder, SimpleProgressReporter progressReporter, DataUpdateCancelIndicator cancelIndicator){
		
		mContextProvider = contextProvider;
		mDataUpdateNetworkHelper = dataUpdateNetworkHelper;
		mLastServerUpdateDAO = lastServerUpdateDAO;
		this.logBuilder = logBuilder;
		mAppId = mContextProvider.getQMContext().getAppId();
        mProgressReporter = progressReporter;
        mCancelIndicator = cancelIndicator;
        injector.inject(this);
	}
	
	
	/*
	 * outline -------------- (1) Fetch the delta from the server side
	 *                       (2) Parse JSON return value
	 *                       (3) Iterate through each delta component
	 *                       (4) Take QPObjectJSONHelper init function and save for each of objects
	 */

    @Override
	public boolean update(String locale){
		// Starts true and is set false by any failed parse or by any of the catches below, so no
		// exception leaves this method.
		boolean isSuccess = true;
		
		try {
			String resultString = mDataUpdateNetworkHelper.getDeltaDB(
					locale);

			JSONObject resultObject = createJSONObject(resultString);
			// A missing or non-numeric key throws JSONException here, which the second catch turns
			// into a false result.
			long vintageTimeStamp = resultObject.getLong(JSON_RESULT_KEY_VINTAGE);
			JSONObject deltaJSONObject = resultObject.getJSONObject(JSON_RESULT_KEY_DELTA);

            boolean isParseSuccess = parseAndInsertDeltaJSON(locale, deltaJSONObject);
            if(isParseSuccess){
                // The vintage is stored for this locale under the dbUpdate type only after the
                // insert transaction has committed.
                mLastServerUpdateDAO.setLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale, vintageTimeStamp);
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("Update successful, saving vintage = " + vintageTimeStamp);
            }else{
                isSuccess = false;
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("Update failed for vintage = " + vintageTimeStamp );
            }
			
		} catch (NetworkManagerException ne) {
            logJSONUpdateError(locale, ne,"Network Error encountered while trying to perform a JSON update", "JSON is null or blank");
            isSuccess = false;
		} catch (JSONException je) {
            logJSONUpdateError(locale, je, "JSON Error encountered while trying to perform a JSON update", "JSON delta returned is not parseable");
            isSuccess = false;
        } catch (Exception de) {
            logJSONUpdateError(locale, de, "Unexpected Error encountered while trying to perform a JSON update", "Unexpected Error encountered while trying to perform a JSON update, " + de.getMessage());
            isSuccess = false;
		}

        // Runs on every path; after a failure it sends the entry that logJSONUpdateError or
        // logJSONParseError prepared with begin.
        logBuilder.log();
		return isSuccess;
	}

    protected boolean parseAndInsertDeltaJSON(String locale, JSONObject deltaJSONObject) throws JSONException {
		
		long startingTimestamp = System.currentTimeMillis();
		boolean shouldAbortParseInsert = false;
        boolean errorDuringUpdate = false;
        // Byte length of the serialized delta in the platform default charset; it is used only for
        // logging, and a two-byte character counts as 2 here but 1 in the string length logged
        // beside it.
        int totalNumberBytesToProcess = deltaJSONObject.toString().getBytes().length;

        // Checked before the transaction opens, so a cancel at this point leaves the database
        // untouched.
        if(mCancelIndicator.isCancelRequested()){
            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                    .i("JSON Update cancel requested before parsing began.");
            // Nothing was written, so this is no success: the caller keeps the stored vintage and
            // the delta is fetched again by a later update.
            return false;
        }

        logStartOfDeltaUpdate(deltaJSONObject, totalNumberBytesToProcess);

        QMDBContext dbContext = getDBContext(locale);
        QMDatabase qmDatabase = mDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");

        long totalNumberOfRecordsProcessed = 0;
        // Counted up front over the same table arrays the loop visits; it is the denominator of
        // the progress percentage.
        long totalNumberOfRecords = getTotalNumberOfRecordsToBeInserted(deltaJSONObject);

        // Every insert below runs in this one transaction; nothing is kept unless it is marked
        // successful before endTransaction in the finally block.
        qmDatabase.beginTransaction();

        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                .i("DB transaction started");

        // Three catch levels handle different failures: a per-record catch for insert errors, a
        // per-table catch for errors reading the array, and this outer catch for errors outside
        // both.
        try {
            //for each table key in the JSON object
            for (Iterator<String> deltaKeysIter = deltaJSONObject
                    .keys(); !shouldAbortParseInsert && deltaKeysIter.hasNext();) {
                String tableKey = deltaKeysIter.next();


                // Computed before each table's records, so it reflects finished tables only; with
                // 200 records and 50 done it gives 25, and with 0 records the 0/0 float is NaN,
                // which the int cast turns into 0.
                int progressPercentage = (int) ((totalNumberOfRecordsProcessed  / (float) totalNumberOfRecords) * 100);
                mProgressReporter.updateProgress(progressPercentage);


                // A failure within one table is logged and the next table is processed
                try {
                    JSONArray keyRecords = deltaJSONObject
                            .optJSONArray(tableKey);
                    // Values that are not arrays are skipped, matching how the total was counted.
                    if (keyRecords != null) {
                        int size = keyRecords.length();
                        for (int tableItemIndex = 0; tableItemIndex < size; tableItemIndex++) {
                            JSONObject record = keyRecords
                                    .getJSONObject(tableItemIndex);
                            try {
                                insertObject(dbContext, tableKey, record);
                                totalNumberOfRecordsProcessed ++;
                            } catch (NullPointerException npe) {
                                logJSONParseError(locale, npe, "Received JSON object with no corresponding object defined key: " + tableKey, "2", "Received JSON object with no corresponding object defined key " + tableKey, "JSON String " + record.toString());
                                // Skip the rest of this table since this is not fatal
                                break;
                            } catch (SQLiteException se) {
                                errorDuringUpdate = true;
                                shouldAbortParseInsert = true;
                                logJSONParseError(locale, se, "Could not initialize or commit JSON Update for table " + tableKey, "1", "JSON DB Update failed with key " + tableKey, String.format("[key: %s] %s - JSON String %s", tableKey, se.getMessage(), record.toString()));
                                break;
                            } catch (Exception e) {
                                errorDuringUpdate = true;
                                logJSONParseError(locale, e, "Could not initialize or commit JSON Update for table " + tableKey, "1", "JSON DB Update failed with key " + tableKey, String.format("[key: %s] %s - JSON String %s", tableKey, e.getMessage(), record.toString()));
                            }

                            /*
                             * While we're in this spot let's see if someone cancelled the JSON DB update,
                             * but
                             * still attempted to allow a finish on the parse.
                             * to achieve a finished state or back off and rollback
                             */
                            if (mCancelIndicator.isCancelRequested()) {
                                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                                        .i("JSON Update canceled during insertion.");
                                // Flagging an error makes the transaction roll back and the method
                                // return false, so update keeps the old vintage.
                                errorDuringUpdate = true;
                                shouldAbortParseInsert = true;
                                break;
                            }
                            qmDatabase.yieldIfContendedSafely(5000l);
                        }
                    }
                } catch (Exception te) {
                    logJSONParseError(locale, te, te.getMessage(), "1", "JSON DB Update failed with key " + tableKey, String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, te.getMessage()));
                    errorDuringUpdate = true;
                }
            }

            // Committed only if the transaction is still open and no error was flagged.
            if(!qmDatabase.inTransaction() || errorDuringUpdate){
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("JSON Update final transaction failed");
            }else{
                qmDatabase.setTransactionSuccessful();
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("JSON Update final transaction was successful");
            }

        } catch (Exception e) {
            logJSONParseError(locale, e, e.getMessage(), "1", "JSON DB Update failed.", String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, e.getMessage()));
            errorDuringUpdate = true;
        } finally {

            if(qmDatabase.inTransaction()){
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                        .i("JSON Update transaction ended.");
                // Ends the transaction on every path; without the successful mark set above, the
                // writes are rolled back.
                qmDatabase.endTransaction();
            }
        }

        /*
		 * If this was cancelled then the update is still not considered a
		 * success, if for whatever reason it wasn't cancelled then we should
		 * know that all of the calls were made and we aren't controlling the
		 * return any longer.
		 */
        reportJSONUpdateCompletionStatus(startingTimestamp,
                errorDuringUpdate, totalNumberBytesToProcess, totalNumberOfRecordsProcessed);
		// An NPE-skipped table does not count as failure, so the result can be true even when some
		// records were not written.
		return !errorDuringUpdate;
	}

    protected void insertObject(QMDBContext dbContext, String tableKey, JSONObject record) throws Exception{
        QMObjectJSONPimper qpObject = getQPObjectJSONHelper(dbContext,
                tableKey, record);
        qpObject.save();
        qpObject.invalidate();
    }

    protected QMDBContext getDBContext(String locale) {
        return new QMDBContext(mContextProvider.getQMContext().getAppId(), locale);
    }

    protected void logStartOfDeltaUpdate(JSONObject deltaJSONObject, int totalNumberBytesToProcess){
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE)
                .i(String.format("JSON data insertion starting [size=%d bytes, # of bytes=%d]",
                        deltaJSONObject.toString().length(), totalNumberBytesToProcess));
    }

    /**
     * Walks the keys the same way as the insert loop, summing array lengths and skipping non-array
     * values.
     */
    protected long getTotalNumberOfRecordsToBeInserted(JSONObject deltaJSONObject){
        long totalNumberOfRecords = 0;
        Iterator<String> deltaKeysIter = deltaJSONObject.keys();
        while(deltaKeysIter.hasNext()){
            String tableKey = deltaKeysIter.next();
            JSONArray keyRecords = deltaJSONObject.optJSONArray(tableKey);
            if (keyRecords != null) {
                totalNumberOfRecords += keyRecords.length();
            }
        }
        return totalNumberOfRecords;
    }

    protected void reportJSONUpdateCompletionStatus(long startingTimestamp, boolean errorDuringUpdate, int totalNumberBytesToProcess, long totalNumberOfRecordsProcessed){
        long elapsedTimeForUpdate = System.currentTimeMillis() - startingTimestamp;
        String completionStatus = "finished";
        // Cancel takes priority in the label, so a cancel requested after the loop ended is logged
        // as "cancelled" even when the method returns true.
        if(mCancelIndicator.isCancelRequested()) {
            completionStatus = "cancelled";
        } else if (errorDuringUpdate) {
            completionStatus = "failed";
        }

        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).i(
                String.format("Update %s for JSON [size=%d bytes, elapsedTime=%dms, # of records=%d]",
                        completionStatus, totalNumberBytesToProcess, elapsedTimeForUpdate,
                        totalNumberOfRecordsProcessed));
    }

    /**
     * Writes the device log at once but only prepares the RPC entry with begin; update sends it
     * later through log.
     */
    protected void logJSONParseError(String locale, Exception e, String deviceLog, String errorNum, String serverLog, String serverDetailLog) {
		QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_JSON_UPDATE).e(deviceLog,e);
		logBuilder.begin()
				.systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate)
				.errorNumber(errorNum)
				.logMessage(serverLog)
				.logDetails(String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, serverDetailLog));
		
	}

    /**
     * Same split as logJSONParseError, with the error number fixed to "1" and a generic server
     * message.
     */
    protected void logJSONUpdateError(String locale, Exception e, String deviceMsg, String backendDetailMsg) {
		QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).e(deviceMsg, e);
		logBuilder.begin()
                .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate)
                .errorNumber("1")
                .logMessage("JSON DB Update failed.")
                .logDetails(String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, backendDetailMsg));
	}

    /**
     * Kept separate as a protected hook so a subclass can replace how the response is parsed.
     */
    protected JSONObject createJSONObject(String resultString) throws JSONException{
        return new JSONObject(resultString);
    }

    protected QMObjectJSONPimper getQPObjectJSONHelper(QMDBContext dbContext, String tableKey, JSONObject record){
        return new QMObjectJSONPimper(dbContext,
                record, tableKey, "ConferenceDB");
    }
}
