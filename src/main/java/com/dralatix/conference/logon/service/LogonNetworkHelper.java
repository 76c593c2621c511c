package com.dralatix.conference.logon.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Signs an attendee in to the event.
 */
public interface LogonNetworkHelper {

    /**
     * RPC "login" [username, password]; the result is the JSON text of the signed-in attendee (e.g. attendeeId, authToken).
     */
    void login(QMCallback<String> callback, String username, String password);

}
