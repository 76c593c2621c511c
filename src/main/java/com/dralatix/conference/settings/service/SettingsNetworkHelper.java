package com.dralatix.conference.settings.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Map;

/**
 * The attendee's settings kept on the server.
 */
public interface SettingsNetworkHelper {

    /**
     * RPC "getAttendeeSettings" [authToken]; the result is the JSON text of the settings.
     */
    void getSettings(QMCallback<String> callback);

    /**
     * RPC "saveAttendeeSettings" [authToken, settings object]; cached for a later replay when offline.
     */
    void saveSettings(QMCallback<Boolean> callback, Map<String, String> settings);
}
