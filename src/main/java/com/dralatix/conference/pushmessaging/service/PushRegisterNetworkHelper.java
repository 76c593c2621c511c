package com.dralatix.conference.pushmessaging.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Registers and unregisters the device's push registration id with the event backend.
 */
public interface PushRegisterNetworkHelper {

    void registerPush(QMCallback<Boolean> callback, String registrationId, String attendeeId);

    void unregisterPush(QMCallback<Boolean> callback, String registrationId);
}
