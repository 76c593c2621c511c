package com.dralatix.conference.polls.dao;

import android.database.Cursor;

import com.dralatix.conference.polls.model.QMCompletedPoll;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The polls an attendee has answered (UserInfoDB.CompletedPolls).
 */
public abstract class CompletedPollDAO extends QMBaseDAO<QMCompletedPoll> {

    public CompletedPollDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * True when the attendee has an active row for the session.
     */
    public abstract boolean isCompleted(String surveySessionId, String attendeeId);

    /**
     * Stores that the attendee answered the session. Returns false if the row could not be saved.
     */
    public abstract boolean markCompleted(String surveyId, String surveySessionId, String attendeeId);

}
