package com.dralatix.core.conference.container.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Event lookup of the container app: the events of an app id, an event by id or by scanned QR URL, and the event password check.
 */
public interface ContainerNetworkHelper {

    /**
     * RPC "getSnapEvents" [appId]; the result is the JSON text {"events":[event, ...]} of the events published under that app id.
     */
    void getEvents(String appId, QMCallback<String> callback);

    /**
     * RPC "getSnapEventSynopsis" [eventId]; the result is the JSON text of the event.
     */
    void getEventSynopsis(String eventId, QMCallback<String> callback);

    /**
     * RPC "getSnapEventInfo" [url] for the event URL read from a QR code; the result is the JSON text of the event.
     */
    void getEventInfo(String url, QMCallback<String> callback);

    /**
     * RPC "verifySnapEventPwd" [eventAppId, password]; true when the password is accepted.
     */
    void verifyEventPassword(String eventAppId, String password, QMCallback<Boolean> callback);
}
