/*
 * Maps one row of ConferenceDB.SurveyQuestionsSurveys, which places a question in a survey at a
 * sortOrder. It works through QMObject and its data mapper, loaded by cursor, row position,
 * objectId, numeric id or a given mapper. SurveyQuestionsSurveyDAOImpl reads these rows for one
 * survey in sortOrder. Each row's surveyQuestionId then leads to the question and to its answers.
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
 * Links a question to a survey, in order (ConferenceDB.SurveyQuestionsSurveys).
 */
public class QMSurveyQuestionsSurvey extends QMObject {

    public static final String TABLE_NAME = "SurveyQuestionsSurveys";

    public static final String _id = "_id";
    public static final String SurveyId = "surveyId";
    /**
     * Points at a SurveyQuestions row; the question's text and type are not held in this row.
     */
    public static final String SurveyQuestionId = "surveyQuestionId";
    /**
     * The question's position within the survey; getQuestionLinksForSurvey orders its rows by this
     * column.
     */
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    public QMSurveyQuestionsSurvey(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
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
     * There is no getter for surveyId; the caller knows the survey from the surveyId it passed to
     * getQuestionLinksForSurvey.
     */
    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    /**
     * Kept as a string, so comparing two values in Java puts "10" before "9".
     */
    public String getSortOrder() {
        return getDataMapper().getString(SortOrder);
    }

    public void setSortOrder(String value) {
        getDataMapper().setValue(SortOrder, value);
    }

}
