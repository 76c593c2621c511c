package com.dralatix.conference.speakouts.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Short public posts of attendees.
 */
public interface SpeakOutsNetworkHelper {

    /**
     * RPC "getSpeakOuts" [authToken, lastVintage]; the result is the JSON text of the posts changed since then.
     */
    void getSpeakOuts(QMCallback<String> callback, String lastVintage);

    /**
     * RPC "postSpeakOut" [authToken, text]; cached for a later replay when offline.
     */
    void postSpeakOut(QMCallback<Boolean> callback, String text);
}
