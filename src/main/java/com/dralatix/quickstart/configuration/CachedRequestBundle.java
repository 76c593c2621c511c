package com.dralatix.quickstart.configuration;

/**
 * One stored request of the webservice cache: its row id, RPC URL, method name (name), request id
 * (type), params as JSON array text, the broadcast action to send once it has been replayed
 * (callbackKey), the app id (appKey) and the attendee it was made for.
 */
public class CachedRequestBundle {

    private final long rowId;
    private final String url;
    private final String name;
    private final int type;
    private final String params;
    private final String callbackKey;
    private final String appKey;
    private final String attendeeId;

    public CachedRequestBundle(long rowId, String url, String name, int type, String params, String callbackKey, String appKey, String attendeeId) {
        this.rowId = rowId;
        this.url = url;
        this.name = name;
        this.type = type;
        this.params = params;
        this.callbackKey = callbackKey;
        this.appKey = appKey;
        this.attendeeId = attendeeId;
    }

    public long getRowId() {
        return rowId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getParams() {
        return params;
    }

    public String getCallbackKey() {
        return callbackKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAttendeeId() {
        return attendeeId;
    }
}
