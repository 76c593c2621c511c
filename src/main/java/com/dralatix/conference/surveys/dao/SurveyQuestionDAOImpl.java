/*
 * Builds QMSurveyQuestion objects for the DAO base class and lists the questions in
 * ConferenceDB.SurveyQuestions. Each init overload hands the database context and its argument to
 * the matching QMSurveyQuestion constructor.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyQuestionDAOImpl extends SurveyQuestionDAO {

    public SurveyQuestionDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMSurveyQuestion init() {
        return new QMSurveyQuestion(getDbContext());
    }

    @Override
    public QMSurveyQuestion init(Cursor cursor) {
        return new QMSurveyQuestion(getDbContext(), cursor);
    }

    @Override
    public QMSurveyQuestion init(Cursor cursor, int position) {
        return new QMSurveyQuestion(getDbContext(), cursor, position);
    }

    @Override
    public QMSurveyQuestion init(String objectId) {
        return new QMSurveyQuestion(getDbContext(), objectId);
    }

    @Override
    public QMSurveyQuestion init(long id) {
        return new QMSurveyQuestion(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        // Returns every active question of every survey with no ORDER BY, so the database decides
        // the row order. The order of questions within a survey comes from SurveyQuestionsSurveys
        // instead.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyQuestions")
                .setWhereClause("qmActive", "1")
                .execute();
    }

}
