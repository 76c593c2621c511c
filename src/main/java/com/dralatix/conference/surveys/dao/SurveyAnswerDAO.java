/*
 * Abstract access to survey answer choices: subclasses build the records and implement
 * getAnswersForQuestion, which returns a cursor over one question's answers.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Answer choices (ConferenceDB.SurveyAnswers).
 */
public abstract class SurveyAnswerDAO extends QMBaseDAO<QMSurveyAnswer> {

    public SurveyAnswerDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * Active answer choices of the question, in order.
     */
    public abstract Cursor getAnswersForQuestion(String surveyQuestionId);

}
