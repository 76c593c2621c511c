/*
 * Maps one row of ConferenceDB.Surveys, which holds either a survey or a poll, through QMObject.
 * Its data mapper holds the column values and is loaded by cursor, row position, objectId, numeric
 * id or an existing mapper. Getters and setters read and write that mapper under the column-name
 * constants. isPollSurvey turns the string isPoll into a flag, the same value SurveyDAOImpl
 * filters on, and QMSurveySession.isCompleted uses it to choose between the completed-polls and
 * completed-surveys DAO.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A survey or poll (ConferenceDB.Surveys); isPoll "1" marks a poll.
 */
public class QMSurvey extends QMObject {

    public static final String TABLE_NAME = "Surveys";

    public static final String _id = "_id";
    public static final String SurveyId = "surveyId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String IsPoll = "isPoll";
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    public QMSurvey(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMSurvey(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMSurvey(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMSurvey(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMSurvey(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    /**
     * Takes a mapper that already holds the values instead of loading them by id or cursor.
     */
    public QMSurvey(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
        super(dbContext, mapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    /**
     * Returns null for any params.
     */
    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // Lists are read through the DAO queries.
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jObject) {
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public String getIsPoll() {
        return getDataMapper().getString(IsPoll);
    }

    /**
     * sortOrder comes back as a string, so comparing two values in Java orders them as text: "10"
     * sorts before "9".
     */
    public String getSortOrder() {
        return getDataMapper().getString(SortOrder);
    }

    public void setSortOrder(String value) {
        getDataMapper().setValue(SortOrder, value);
    }

    /**
     * Only the exact string "1" counts as a poll; "0", null, " 1" and "true" all give false.
     * Calling equals on the literal keeps a null isPoll from throwing.
     */
    public boolean isPollSurvey() {
        return "1".equals(getIsPoll());
    }

}
