package com.dralatix.conference.polls.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A poll session the attendee has answered (UserInfoDB.CompletedPolls).
 */
public class QMCompletedPoll extends QMObject {

    public static final String TABLE_NAME = "CompletedPolls";

    public static final String _id = "_id";
    public static final String SurveyId = "surveyId";
    public static final String SurveySessionId = "surveySessionId";
    public static final String AttendeeId = "attendeeId";
    public static final String QmActive = "qmActive";

    public QMCompletedPoll(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMCompletedPoll(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMCompletedPoll(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMCompletedPoll(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMCompletedPoll(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMCompletedPoll(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
        super(dbContext, mapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // Lists are read through the DAO queries.
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                insertJSONObject(item);
            }
        }
    }

    /**
     * Copies the keys named like the columns; absent keys leave their columns unchanged.
     */
    @Override
    public void insertJSONObject(JSONObject jObject) {
        for (String column : COLUMNS) {
            if (jObject.has(column)) {
                getDataMapper().setValue(column, jObject.optString(column));
            }
        }
        QL.with(this).key(QL.LOG_KEY.SQL).d("Filled " + TABLE_NAME + " row from JSON");
    }

    private static final String[] COLUMNS = {"surveyId", "surveySessionId", "attendeeId", "qmActive"};

    public void setSurveyId(String value) {
        getDataMapper().setValue(SurveyId, value);
    }

    public void setSurveySessionId(String value) {
        getDataMapper().setValue(SurveySessionId, value);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

}
