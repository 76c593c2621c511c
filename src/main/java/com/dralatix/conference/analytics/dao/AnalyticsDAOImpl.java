/*
 * Implements analytics storage with SQL on the Analytics table of the "UserInfoDB" database.
 * Queries are built with QMDatabaseQuery. Methods that return a string or boolean close their
 * cursor themselves, while methods that return a Cursor leave closing it to the caller.
 */
package com.dralatix.conference.analytics.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.QMAnalytics;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class AnalyticsDAOImpl extends AnalyticsDAO {

    public AnalyticsDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMAnalytics init() {
        return new QMAnalytics(getDbContext());
    }

    @Override
    public QMAnalytics init(Cursor cursor) {
        return new QMAnalytics(getDbContext(), cursor);
    }

    @Override
    public QMAnalytics init(Cursor cursor, int position) {
        return new QMAnalytics(getDbContext(), cursor, position);
    }

    @Override
    public QMAnalytics init(String _ID) {
        return new QMAnalytics(getDbContext(), _ID);
    }

    @Override
    public QMAnalytics init(long _id) {
        return new QMAnalytics(getDbContext(), _id);
    }

    @Override
    public QMAnalytics init(JSONObject jsonObject) {
        // Builds an unsaved row filled from the JSON fields; the caller must call save() to store
        // it.
        QMAnalytics qmAnalytics = init();
        qmAnalytics.setWithJSONObject(jsonObject);
        return qmAnalytics;
    }
    
    @Override
    public Cursor getListingData() {
    	// Returns every row whose sessionID equals the single value picked by the subquery, which
    	// orders distinct sessionIDs by timestamp ascending with LIMIT 1.
    	return new QMDatabaseQuery(getDbContext(),  "UserInfoDB")
    	.execute("SELECT * FROM Analytics WHERE sessionID IN (SELECT DISTINCT sessionID FROM Analytics " +
    				"ORDER BY timestamp ASC LIMIT 1)");
    }

    @Override
    public String getEarliestSessionId() {
        // Stays null when the table is empty or the first session ID read is empty.
        String sessionId = null;
        Cursor timeCursor = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                                    .setSelect("sessionID")
                                    .addDistinct()
                                    .setFrom("Analytics")
                                    .setOrderBy("timestamp ASC")
                                    .setLimit("1")
                                    .execute();

        if (timeCursor.getCount() > 0) {
            timeCursor.moveToFirst();
            String tempSessionId = timeCursor.getString(0);
            if (!TextUtils.isEmpty(tempSessionId)){
                sessionId = tempSessionId;
            }
        }
        timeCursor.close();
        return sessionId;
    }

    @Override
    public Cursor getAllSessionIds() {
        // One row per distinct sessionID; the caller must close the cursor, as
        // sendAnalyticsSession() does.
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("sessionID")
                .addDistinct()
                .setFrom("Analytics")
                .setOrderBy("timestamp ASC")
                .execute();
    }

    @Override
    public String getEarliestTimeStampForSessionId(String sessionId) {
        // Stays null when the session has no rows.
        String timestamp = null;
        Cursor timeCursor = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                                .setSelect("timestamp")
                                .setFrom("Analytics")
                                .setWhereClause("sessionID", sessionId)
                                .setOrderBy("timestamp ASC")
                                .setLimit("1")
                                .execute();

        if (timeCursor.getCount() > 0){
            timeCursor.moveToFirst();
            timestamp = timeCursor.getString(0);
        }
        timeCursor.close();
        return timestamp;
    }

    @Override
    public boolean hasStartSessionAnalyticsForSessionId(String sessionId) {
        Cursor startSessionCursor = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("Analytics")
                .setWhereClause("sessionID", sessionId)
                .setWhereClause("methodName", "startSession")
                .setOrderBy("timestamp ASC")
                .execute();

        // Only the count matters; any row with this session ID and methodName startSession makes
        // this true.
        boolean hasStartSession = startSessionCursor.getCount() > 0;
        startSessionCursor.close();
        return hasStartSession;
    }

    @Override
    public Cursor getAnalyticsForSessionId(String sessionId) {
            // The caller must close the cursor; reportAnalyticsByDescription reads only its count.
            return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                    .setSelect("*")
                    .setFrom("Analytics")
                    .setWhereClause("sessionID", sessionId)
                    .setOrderBy("timestamp ASC")
                    .execute();
        }

    @Override
    public void clearAnalytics(String sessionId, String... analyticRowIds) {

        // Without row IDs nothing is deleted, so a session is never cleared as a whole.
        if ((analyticRowIds == null) || (analyticRowIds.length == 0)) {
            return;
        }

        String idValuesString = "";
        // Example: IDs "3" and "7" become "(3, 7)", giving DELETE FROM Analytics WHERE sessionID =
        // <sessionId> and _id in (3, 7), with the values inserted unquoted.
        for(String id : analyticRowIds){
            if (!TextUtils.isEmpty(idValuesString)){
                idValuesString += ", ";
            }
            idValuesString += id;
        }

        idValuesString = "(" + idValuesString + ")";

        String deleteQuery = String.format("DELETE FROM %s WHERE %s = %s and %s in %s",
                "Analytics", "sessionID", sessionId,
                "_id", idValuesString);

        // Opens the database through the application context on every call.
        QMDatabase db = QMDatabaseManagerImpl.getInstance(QMApplication.context)
                                              .getQMDatabase(getDbContext(), "UserInfoDB");

        // Errors are only printed and not thrown, so callers cannot tell whether the rows were
        // deleted.
        try {
            db.execSQL(deleteQuery);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
