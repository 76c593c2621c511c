package com.dralatix.conference.start.event;

/**
 * Bus event posted when the user enters a quick event (or the container).
 */
public class OnQuickEventEnterEvent {

    public final String appId;

    public OnQuickEventEnterEvent(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
