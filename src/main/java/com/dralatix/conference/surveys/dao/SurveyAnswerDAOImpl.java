/*
 * Builds QMSurveyAnswer objects and runs the listing queries over ConferenceDB.SurveyAnswers for
 * the DAO base class. Each init overload passes the DAO's database context and its one argument
 * straight to the matching QMSurveyAnswer constructor, so the model does the loading by cursor,
 * row position, objectId or numeric id. Both queries keep only rows whose qmActive is "1".
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyAnswerDAOImpl extends SurveyAnswerDAO {

    public SurveyAnswerDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMSurveyAnswer init() {
        return new QMSurveyAnswer(getDbContext());
    }

    @Override
    public QMSurveyAnswer init(Cursor cursor) {
        return new QMSurveyAnswer(getDbContext(), cursor);
    }

    @Override
    public QMSurveyAnswer init(Cursor cursor, int position) {
        return new QMSurveyAnswer(getDbContext(), cursor, position);
    }

    @Override
    public QMSurveyAnswer init(String objectId) {
        return new QMSurveyAnswer(getDbContext(), objectId);
    }

    @Override
    public QMSurveyAnswer init(long id) {
        return new QMSurveyAnswer(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        // Returns the active answers of every question, grouped by surveyQuestionId. Only that one
        // column is sorted, so the answers within one question come back in no set order.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyAnswers")
                .setWhereClause("qmActive", "1")
                .setOrderBy("surveyQuestionId")
                .execute();
    }

    @Override
    public Cursor getAnswersForQuestion(String surveyQuestionId) {
        // Both where clauses must hold, so a row has to belong to the question and also be active.
        // sortOrder sets the order of the choices: for example, question q1 with answers at
        // sortOrder 2 and 1 and an inactive answer at 3 yields the row at 1 and then the row at 2.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyAnswers")
                .setWhereClause("surveyQuestionId", surveyQuestionId)
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder")
                .execute();
    }

}
