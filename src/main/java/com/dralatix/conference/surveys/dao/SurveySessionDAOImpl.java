/*
 * Builds QMSurveySession objects and reads ConferenceDB.SurveySessions, where each row offers one
 * survey for one eventId. Each init overload hands the database context and its argument to the
 * matching QMSurveySession constructor. Both queries return only rows whose qmActive is "1", and
 * neither sets an order.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveySessionDAOImpl extends SurveySessionDAO {

    public SurveySessionDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMSurveySession init() {
        return new QMSurveySession(getDbContext());
    }

    @Override
    public QMSurveySession init(Cursor cursor) {
        return new QMSurveySession(getDbContext(), cursor);
    }

    @Override
    public QMSurveySession init(Cursor cursor, int position) {
        return new QMSurveySession(getDbContext(), cursor, position);
    }

    @Override
    public QMSurveySession init(String objectId) {
        return new QMSurveySession(getDbContext(), objectId);
    }

    @Override
    public QMSurveySession init(long id) {
        return new QMSurveySession(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        // Lists the active session rows of every survey, polls included, because Surveys is not
        // joined here to filter on isPoll.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveySessions")
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public Cursor getSurveyEventLinksByEventId(String eventId) {
        // Matches eventId exactly together with qmActive "1". For example, eventId e5 returns each
        // active row offered for e5, in no set order.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SurveySessions")
                .setWhereClause("eventId", eventId)
                .setWhereClause("qmActive", "1")
                .execute();
    }

}
