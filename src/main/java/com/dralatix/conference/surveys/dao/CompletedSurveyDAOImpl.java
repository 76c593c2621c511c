package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.core.tools.log.QL;

public class CompletedSurveyDAOImpl extends CompletedSurveyDAO {

    public CompletedSurveyDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMCompletedSurvey init() {
        return new QMCompletedSurvey(getDbContext());
    }

    @Override
    public QMCompletedSurvey init(Cursor cursor) {
        return new QMCompletedSurvey(getDbContext(), cursor);
    }

    @Override
    public QMCompletedSurvey init(Cursor cursor, int position) {
        return new QMCompletedSurvey(getDbContext(), cursor, position);
    }

    @Override
    public QMCompletedSurvey init(String objectId) {
        return new QMCompletedSurvey(getDbContext(), objectId);
    }

    @Override
    public QMCompletedSurvey init(long id) {
        return new QMCompletedSurvey(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("CompletedSurveys")
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public boolean isCompleted(String surveySessionId, String attendeeId) {
        if (surveySessionId == null || attendeeId == null) {
            return false;
        }
        Cursor cursor = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("CompletedSurveys")
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();
        boolean completed = cursor.getCount() > 0;
        cursor.close();
        return completed;
    }

    @Override
    public boolean markCompleted(String surveyId, String surveySessionId, String attendeeId) {
        if (isCompleted(surveySessionId, attendeeId)) {
            return true;
        }
        QMCompletedSurvey row = init();
        row.setSurveyId(surveyId);
        row.setSurveySessionId(surveySessionId);
        row.setAttendeeId(attendeeId);
        row.setIsActive(true);
        try {
            row.save();
            return true;
        } catch (Exception e) {
            QL.with(this).e("Could not store survey " + surveySessionId, e);
            return false;
        } finally {
            row.invalidate();
        }
    }

}
