package com.dralatix.conference.sessionqa.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Questions asked during a session.
 */
public interface SessionQANetworkHelper {

    /**
     * RPC "submitSessionQuestion" [authToken, eventId, question]; cached for a later replay when offline.
     */
    void submitQuestion(QMCallback<Boolean> callback, String eventId, String question);

    /**
     * RPC "getSessionQuestions" [authToken, eventId]; the result is the JSON text of the questions.
     */
    void getQuestions(QMCallback<String> callback, String eventId);
}
