package com.dralatix.conference.polls.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Poll answers and results.
 */
public interface PollsNetworkHelper {

    /**
     * RPC "submitPoll" [authToken, pollSessionId, responses]; cached for a later replay when offline.
     */
    void submitPoll(QMCallback<Boolean> callback, String pollSessionId, ArrayList<ArrayList<String>> responses);

    /**
     * RPC "getPollResults" [authToken, pollSessionId]; the result is the JSON text of the answer counts.
     */
    void getPollResults(QMCallback<String> callback, String pollSessionId);
}
