package com.dralatix.conference.webview.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Web pages that need the attendee signed in.
 */
public interface WebNetworkHelper {

    /**
     * RPC "getAuthenticatedUrl" [authToken, url]; the result is the URL to open for the signed-in attendee.
     */
    void getAuthenticatedUrl(QMCallback<String> callback, String url);
}
