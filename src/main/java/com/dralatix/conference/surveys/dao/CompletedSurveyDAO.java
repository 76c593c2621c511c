/*
 * Binds the logic of CompletedSurveyDAOBase to the CompletedSurveys table; the class stays
 * abstract, so a subclass such as CompletedSurveyDAOImpl supplies the init methods.
 */
package com.dralatix.conference.surveys.dao;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The surveys an attendee has answered (UserInfoDB.CompletedSurveys).
 */
public abstract class CompletedSurveyDAO extends CompletedSurveyDAOBase<QMCompletedSurvey> {

    public CompletedSurveyDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor, QMCompletedSurvey.TABLE_NAME);
    }
}
