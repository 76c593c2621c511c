/*
 * Turns offered survey sessions into SurveyInfo rows for the survey and poll lists, giving every
 * row the same DAOs and attendee id so each row can check its own completion later.
 */
package com.dralatix.conference.surveys.view;

import com.dralatix.conference.polls.dao.CompletedPollDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;

import java.util.ArrayList;

/**
 * Builds the list rows of the survey and poll lists.
 */
public final class SurveyInfoUtil {

    /**
     * Holds only a static method, so it is never instantiated.
     */
    private SurveyInfoUtil() {
    }

    /**
     * One SurveyInfo per session, in the order given.
     */
    public static ArrayList<SurveyInfo> getSurveyInfo(ArrayList<QMSurveySession> sessions, SurveyDAO surveyDAO,
                                                      CompletedSurveyDAO completedSurveyDAO, CompletedPollDAO completedPollDAO,
                                                      String attendeeId) {
        ArrayList<SurveyInfo> infos = new ArrayList<SurveyInfo>();
        // A null session list gives an empty, non-null list, so callers can bind the result
        // directly.
        if (sessions == null) {
            return infos;
        }
        for (QMSurveySession session : sessions) {
            // Each SurveyInfo loads its survey in its constructor, so n sessions cost n survey
            // look-ups.
            infos.add(new SurveyInfo(session, surveyDAO, completedSurveyDAO, completedPollDAO, attendeeId));
        }
        return infos;
    }
}
