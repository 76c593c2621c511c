/*
 * Maps one question row of ConferenceDB.SurveyQuestions through QMObject. Its data mapper holds
 * the column values and is loaded by cursor, row position, objectId, numeric id or a given mapper.
 * Accessors pass the column-name constants as keys to that mapper. A question joins a survey only
 * through SurveyQuestionsSurveys rows, and its answer choices are the SurveyAnswers rows that
 * share its surveyQuestionId.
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
 * A survey question (ConferenceDB.SurveyQuestions). questionType "text" takes free text; any other type picks one of its answers.
 */
public class QMSurveyQuestion extends QMObject {

    public static final String TABLE_NAME = "SurveyQuestions";

    public static final String _id = "_id";
    public static final String SurveyQuestionId = "surveyQuestionId";
    public static final String Title = "title";
    public static final String QuestionType = "questionType";
    public static final String QmActive = "qmActive";

    public QMSurveyQuestion(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMSurveyQuestion(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMSurveyQuestion(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMSurveyQuestion(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMSurveyQuestion(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMSurveyQuestion(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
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
     * The key that SurveyQuestionsSurveys links and SurveyAnswers rows use to point at this
     * question.
     */
    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    /**
     * Returns the stored string unchanged; nothing here maps or checks the value.
     */
    public String getQuestionType() {
        return getDataMapper().getString(QuestionType);
    }

}
