package com.dralatix.core;

/**
 * Identifies an event by its app id.
 */
public class QMContext {

    private String appId;

    public QMContext(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
