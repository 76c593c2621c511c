/*
 * Completion DAO for polls: it reuses the shared completed-survey base, passing it the
 * CompletedPolls table name, and leaves the init factories to a subclass.
 */
package com.dralatix.conference.polls.dao;

import com.dralatix.conference.polls.model.QMCompletedPoll;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOBase;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The polls an attendee has answered (UserInfoDB.CompletedPolls).
 */
public abstract class CompletedPollDAO extends CompletedSurveyDAOBase<QMCompletedPoll> {

    public CompletedPollDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        // The poll table name is passed to the base here, so subclasses supply only the factories.
        super(qmContext, localeAccessor, QMCompletedPoll.TABLE_NAME);
    }
}
