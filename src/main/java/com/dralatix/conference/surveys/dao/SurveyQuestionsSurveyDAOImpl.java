/*
 * Builds QMSurveyQuestionsSurvey objects and reads the links that place questions in surveys from
 * ConferenceDB.SurveyQuestionsSurveys. Each init overload hands the database context and its
 * argument to the matching model constructor. getQuestionLinksForSurvey gives one survey's
 * question order. Each returned row carries a surveyQuestionId that leads to the question and to
 * its answers.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyQuestionsSurveyDAOImpl extends SurveyQuestionsSurveyDAO {

    public SurveyQuestionsSurveyDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMSurveyQuestionsSurvey init() {
        return new QMSurveyQuestionsSurvey(getDbContext());
    }

    @Override
    public QMSurveyQuestionsSurvey init(Cursor cursor) {
        return new QMSurveyQuestionsSurvey(getDbContext(), cursor);
    }

    @Override
    public QMSurveyQuestionsSurvey init(Cursor cursor, int position) {
        return new QMSurveyQuestionsSurvey(getDbContext(), cursor, position);
    }

    @Override
    public QMSurveyQuestionsSurvey init(String objectId) {
        return new QMSurveyQuestionsSurvey(getDbContext(), objectId);
    }

    @Override
    public QMSurveyQuestionsSurvey init(long id) {
        return new QMSurveyQuestionsSurvey(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        // Returns the active links of all surveys, grouped by surveyId. No order is set within one
        // survey, so use getQuestionLinksForSurvey when the order of questions matters.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyQuestionsSurveys")
                .setWhereClause("qmActive", "1")
                .setOrderBy("surveyId")
                .execute();
    }

    @Override
    public Cursor getQuestionLinksForSurvey(String surveyId) {
        // Example: if survey s1 links q7 at sortOrder 1 and q3 at sortOrder 2, the q7 row comes
        // first and then the q3 row. Links whose qmActive is not "1" are left out.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveyQuestionsSurveys")
                .setWhereClause("surveyId", surveyId)
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder")
                .execute();
    }

}
