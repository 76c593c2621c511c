/*
 * Maps one row of UserInfoDB.CompletedSurveys through the QMObject base, whose data mapper holds
 * the column values and loads them by cursor, row position, objectId or numeric id. The
 * column-name constants are the keys that the setters and the getter pass to that mapper, so a
 * renamed column has to change here. Unlike the other survey models, this row lives in UserInfoDB
 * rather than ConferenceDB.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A survey session the attendee has submitted (UserInfoDB.CompletedSurveys); QMCompletedPoll has
 * the same columns in CompletedPolls.
 */
public class QMCompletedSurvey extends QMObject {

    /**
     * Returned by getTableName together with the database name from getDbName.
     */
    public static final String TABLE_NAME = "CompletedSurveys";

    public static final String _id = "_id";
    public static final String SurveyId = "surveyId";
    public static final String SurveySessionId = "surveySessionId";
    public static final String AttendeeId = "attendeeId";
    public static final String QmActive = "qmActive";

    public QMCompletedSurvey(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMCompletedSurvey(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMCompletedSurvey(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMCompletedSurvey(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMCompletedSurvey(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Completed rows live in UserInfoDB, while the surveys and sessions they refer to live in
        // ConferenceDB.
        return "UserInfoDB";
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // Lists are read through the DAO queries.
        return null;
    }

    /**
     * The body is empty, so a JSON array passed here changes neither this object nor the table.
     */
    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jObject) {
    }

    /**
     * surveyId and surveySessionId record what was answered. QMSurveySession.isCompleted checks
     * completion by surveySessionId and attendeeId.
     */
    public void setSurveyId(String value) {
        getDataMapper().setValue(SurveyId, value);
    }

    public void setSurveySessionId(String value) {
        getDataMapper().setValue(SurveySessionId, value);
    }

    /**
     * Reads back the attendee stored in the mapper, the value paired with the session id in
     * completion checks.
     */
    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

}
