package com.dralatix.conference.surveys.view;

import com.dralatix.conference.polls.dao.CompletedPollDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;

/**
 * One row of the survey and poll lists: an offered survey session, its survey, and whether the
 * attendee has answered it. isCompleted() reads the stored state each time, so a list refreshed
 * after a submit shows the new state.
 */
public class SurveyInfo {

    private final QMSurveySession mSurveySession;
    private final QMSurvey mSurvey;
    private final SurveyDAO mSurveyDAO;
    private final CompletedSurveyDAO mCompletedSurveyDAO;
    private final CompletedPollDAO mCompletedPollDAO;
    private final String mAttendeeId;

    public SurveyInfo(QMSurveySession surveySession, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO,
                      CompletedPollDAO completedPollDAO, String attendeeId) {
        mSurveySession = surveySession;
        mSurveyDAO = surveyDAO;
        mCompletedSurveyDAO = completedSurveyDAO;
        mCompletedPollDAO = completedPollDAO;
        mAttendeeId = attendeeId;
        mSurvey = surveyDAO.init(surveySession.getSurveyId());
    }

    public QMSurveySession getSurveySession() {
        return mSurveySession;
    }

    public SurveyDAO getSurveyDAO() {
        return mSurveyDAO;
    }

    public String getTitle() {
        return mSurvey.getTitle();
    }

    public boolean isPoll() {
        return mSurvey.isPollSurvey();
    }

    public boolean isCompleted() {
        return mSurveySession.isCompleted("", mSurveyDAO, mCompletedSurveyDAO, mCompletedPollDAO, mAttendeeId);
    }

    public void invalidate() {
        mSurveySession.invalidate();
        mSurvey.invalidate();
    }
}
