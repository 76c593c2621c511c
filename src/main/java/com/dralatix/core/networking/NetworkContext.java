package com.dralatix.core.networking;

/**
 * Who a request is made for: the event's app id (required), the attendee, and whether the request
 * is stored for a later replay when the device is offline (callbackKey names the broadcast sent
 * when a stored request has been replayed).
 */
public class NetworkContext {

    private String appId;

    public boolean cacheRequired = false;

    public String callbackKey = "";

    public String attendeeId;

    public NetworkContext() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
