/*
 * Builds QMSurvey objects and lists the surveys offered to attendees, with ordinary surveys and
 * polls kept apart. The two listing queries differ only in the isPoll value they require. Both
 * return SurveySessions rows rather than Surveys rows: each SurveySessions row is joined to its
 * Surveys row on surveyId, then filtered and sorted on the survey's columns. The init overloads
 * hand the database context and their argument to the matching QMSurvey constructor.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyDAOImpl extends SurveyDAO {

    public SurveyDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMSurvey init() {
        return new QMSurvey(getDbContext());
    }

    @Override
    public QMSurvey init(Cursor cursor) {
        return new QMSurvey(getDbContext(), cursor);
    }

    @Override
    public QMSurvey init(Cursor cursor, int position) {
        return new QMSurvey(getDbContext(), cursor, position);
    }

    @Override
    public QMSurvey init(String objectId) {
        return new QMSurvey(getDbContext(), objectId);
    }

    @Override
    public QMSurvey init(long id) {
        return new QMSurvey(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        // The inner join drops any session row whose survey does not exist, so a row survives only
        // if its survey exists and both the survey and the session row are active. Rows are sorted
        // by the survey's sortOrder, then by its lower-cased title so that letter case does not
        // change the order, e.g. "apple" comes before "Banana". A survey offered for two sessions
        // gives two rows.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("SurveySessions.*")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Surveys", "surveyId", "surveyId")
                .setWhereClause("Surveys", "isPoll", "0")
                .setWhereClause("Surveys", "qmActive", "1")
                .setWhereClause("SurveySessions", "qmActive", "1")
                .setOrderBy("Surveys.sortOrder", QMDatabaseQuery.lowerFunction("Surveys.title"))
                .execute();
    }

    @Override
    public Cursor getPollListingData() {
        // Uses the same join, filters and order as getListingData, with isPoll "1" picking the
        // polls. A survey whose isPoll is neither "0" nor "1" appears in neither listing.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("SurveySessions.*")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Surveys", "surveyId", "surveyId")
                .setWhereClause("Surveys", "isPoll", "1")
                .setWhereClause("Surveys", "qmActive", "1")
                .setWhereClause("SurveySessions", "qmActive", "1")
                .setOrderBy("Surveys.sortOrder", QMDatabaseQuery.lowerFunction("Surveys.title"))
                .execute();
    }

}
