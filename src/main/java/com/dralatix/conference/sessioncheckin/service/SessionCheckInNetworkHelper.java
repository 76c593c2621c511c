package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Session check-in with the event backend.
 */
public interface SessionCheckInNetworkHelper {

    /**
     * Fetches the attendee's check-ins changed since the last sync and stores them.
     */
    void getCheckedInEvents(QMCallback<Boolean> callback);

    /**
     * Checks in with a scanned or typed code; the callback gets the session's event id.
     */
    void checkIn(QMCallback<String> callback, String codeValue);
}
