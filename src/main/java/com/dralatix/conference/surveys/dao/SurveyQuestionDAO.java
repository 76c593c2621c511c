/*
 * Base class for the survey-question DAO. It adds no queries of its own, so SurveyQuestionDAOImpl
 * supplies the init overloads and the listing declared by QMBaseDAO.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Survey questions (ConferenceDB.SurveyQuestions); init(String) looks a question up by surveyQuestionId.
 */
public abstract class SurveyQuestionDAO extends QMBaseDAO<QMSurveyQuestion> {

    public SurveyQuestionDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

}
