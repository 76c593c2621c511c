package com.dralatix.conference.messaging.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Attendee-to-attendee messages of the event.
 */
public interface MessagingNetworkHelper {

    /**
     * RPC "getMessages" [authToken, lastVintage]; the result is the JSON text of the messages changed since then.
     */
    void getMessages(QMCallback<String> callback, String lastVintage);

    /**
     * RPC "sendMessage" [authToken, recipientAttendeeId, subject, body]; cached for a later replay when offline.
     */
    void sendMessage(QMCallback<Boolean> callback, String recipientAttendeeId, String subject, String body);

    /**
     * RPC "deleteMessage" [authToken, messageId]; cached for a later replay when offline.
     */
    void deleteMessage(QMCallback<Boolean> callback, String messageId);
}
