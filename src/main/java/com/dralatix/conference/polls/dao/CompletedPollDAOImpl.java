package com.dralatix.conference.polls.dao;

import android.database.Cursor;

import com.dralatix.conference.polls.model.QMCompletedPoll;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.core.tools.log.QL;

public class CompletedPollDAOImpl extends CompletedPollDAO {

    public CompletedPollDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMCompletedPoll init() {
        return new QMCompletedPoll(getDbContext());
    }

    @Override
    public QMCompletedPoll init(Cursor cursor) {
        return new QMCompletedPoll(getDbContext(), cursor);
    }

    @Override
    public QMCompletedPoll init(Cursor cursor, int position) {
        return new QMCompletedPoll(getDbContext(), cursor, position);
    }

    @Override
    public QMCompletedPoll init(String objectId) {
        return new QMCompletedPoll(getDbContext(), objectId);
    }

    @Override
    public QMCompletedPoll init(long id) {
        return new QMCompletedPoll(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("CompletedPolls")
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
                .setFrom("CompletedPolls")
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
        QMCompletedPoll row = init();
        row.setSurveyId(surveyId);
        row.setSurveySessionId(surveySessionId);
        row.setAttendeeId(attendeeId);
        row.setIsActive(true);
        try {
            row.save();
            return true;
        } catch (Exception e) {
            QL.with(this).e("Could not store poll " + surveySessionId, e);
            return false;
        } finally {
            row.invalidate();
        }
    }

}
