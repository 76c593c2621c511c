/*
 * Records which survey sessions an attendee has answered, in a UserInfoDB table named at
 * construction. isCompleted looks for active rows matching both the session and the attendee.
 * markCompleted calls it first and inserts only when none exists, so repeating the call adds no
 * second row. Subclasses choose the table and, through init(), the row type.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The survey sessions an attendee has answered: rows of a UserInfoDB table (CompletedSurveys, or
 * CompletedPolls for polls).
 */
public abstract class CompletedSurveyDAOBase<T extends QMCompletedSurvey> extends QMBaseDAO<T> {

    /**
     * Set once by the subclass; every query and log message here uses it.
     */
    private final String mTableName;

    public CompletedSurveyDAOBase(QMContext qmContext, QMLocaleAccessor localeAccessor, String tableName) {
        super(qmContext, localeAccessor);
        mTableName = tableName;
    }

    @Override
    public Cursor getListingData() {
        // Active rows of all attendees, with no sort order given.
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(mTableName)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    /**
     * True when the attendee has an active row for the session.
     */
    public boolean isCompleted(String surveySessionId, String attendeeId) {
        // A null session or attendee counts as not completed, without a query.
        if (surveySessionId == null || attendeeId == null) {
            return false;
        }
        Cursor cursor = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(mTableName)
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();
        // Any match counts; for example, two active rows still give true.
        boolean completed = cursor.getCount() > 0;
        // Closed here because only the count is needed.
        cursor.close();
        return completed;
    }

    /**
     * Stores that the attendee answered the session. Returns false if the row could not be saved.
     */
    public boolean markCompleted(String surveyId, String surveySessionId, String attendeeId) {
        // A row already recorded counts as success and nothing is written; a null session or
        // attendee fails this check and goes on to save.
        if (isCompleted(surveySessionId, attendeeId)) {
            return true;
        }
        T row = init();
        row.setSurveyId(surveyId);
        row.setSurveySessionId(surveySessionId);
        row.setAttendeeId(attendeeId);
        // Marked active so that isCompleted and getListingData, which filter on qmActive 1, find
        // it.
        row.setIsActive(true);
        try {
            row.save();
            return true;
        } catch (Exception e) {
            QL.with(this).e("Could not store " + mTableName + " row " + surveySessionId, e);
            return false;
        } finally {
            // Runs after both success and failure.
            row.invalidate();
        }
    }
}
