package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Surveys offered per session or event (ConferenceDB.SurveySessions).
 */
public abstract class SurveySessionDAO extends QMBaseDAO<QMSurveySession> {

    public SurveySessionDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * Active SurveySessions rows offered for the event (session) with that eventId.
     */
    public abstract Cursor getSurveyEventLinksByEventId(String eventId);

}
