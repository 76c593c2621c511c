/*
 * Maps one answer-choice row of ConferenceDB.SurveyAnswers through QMObject. Its data mapper holds
 * the column values and is loaded by cursor, row position, objectId, numeric id or a given mapper.
 * Getters and setters pass the column-name constants as keys to that mapper. SurveyAnswerDAOImpl
 * builds these objects and lists them for one question, matched on surveyQuestionId and ordered by
 * sortOrder.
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
 * An answer choice of a question (ConferenceDB.SurveyAnswers).
 */
public class QMSurveyAnswer extends QMObject {

    public static final String TABLE_NAME = "SurveyAnswers";

    public static final String _id = "_id";
    public static final String SurveyAnswerId = "surveyAnswerId";
    /**
     * Links the answer to its question; SurveyAnswerDAOImpl.getAnswersForQuestion filters on this
     * column.
     */
    public static final String SurveyQuestionId = "surveyQuestionId";
    public static final String Title = "title";
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    public QMSurveyAnswer(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMSurveyAnswer(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMSurveyAnswer(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMSurveyAnswer(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMSurveyAnswer(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    /**
     * Takes a mapper that already holds the values instead of loading them by id or cursor.
     */
    public QMSurveyAnswer(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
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

    /**
     * surveyAnswerId has a getter but no setter here, so it keeps the value the row was loaded
     * with.
     */
    public String getSurveyAnswerId() {
        return getDataMapper().getString(SurveyAnswerId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    /**
     * Kept as a string, so comparing two values in Java orders them as text and "10" comes before
     * "2".
     */
    public String getSortOrder() {
        return getDataMapper().getString(SortOrder);
    }

    public void setSortOrder(String value) {
        getDataMapper().setValue(SortOrder, value);
    }

}
