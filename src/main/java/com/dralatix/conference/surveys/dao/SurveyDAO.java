package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Surveys and polls (ConferenceDB.Surveys). The listings return SurveySessions rows (one per offered survey), which SurveySessionDAO turns into sessions.
 */
public abstract class SurveyDAO extends QMBaseDAO<QMSurvey> {

    public SurveyDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * SurveySessions rows of the active polls, same order and columns as getListingData.
     */
    public abstract Cursor getPollListingData();

}
