package com.dralatix.conference.surveys.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Survey answers sent to the event backend.
 */
public interface SurveysNetworkHelper {

    /**
     * responses holds one list of answer values per question. progressCallback gets 0 when the
     * request leaves and 100 when it has ended.
     */
    void submitSurvey(QMCallback<Boolean> callback, String surveySessionId, ArrayList<ArrayList<String>> responses, QMCallback<Integer> progressCallback);
}
