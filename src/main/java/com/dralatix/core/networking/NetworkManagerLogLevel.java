/*
 * Holds one mutable Retrofit log level.
 */
package com.dralatix.core.networking;

import retrofit.RestAdapter;

/**
 * How much Retrofit logs for each request.
 */
public class NetworkManagerLogLevel {

    /**
     * It starts at NONE, so Retrofit logs nothing until setLogLevel is called.
     */
    private RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

    public RestAdapter.LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(RestAdapter.LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
