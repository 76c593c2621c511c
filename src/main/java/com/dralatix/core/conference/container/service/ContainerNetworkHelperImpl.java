/*
 * Sends the container lookup calls as named RPCs through the inherited send. Each public method
 * picks the enum constant for its RPC, wraps the caller's callback with getStringCallback or
 * getBooleanCallback, and hands its own arguments on, in order, through the private send.
 */
package com.dralatix.core.conference.container.service;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.QMRPCNetworkHelperBase;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sends the container's RPCs (see QMRPCNetworkHelperBase).
 */
public class ContainerNetworkHelperImpl extends QMRPCNetworkHelperBase implements ContainerNetworkHelper {

    /**
     * Constant names are the RPC method names.
     */
    public enum CONTAINER_RPC_METHOD_NAMES {
        /**
         * send uses name(), so renaming a constant changes the RPC method sent to the server.
         */
        getSnapEvents,
        getSnapEventSynopsis,
        getSnapEventInfo,
        verifySnapEventPwd
    }

    public ContainerNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    @Override
    public void getEvents(String appId, QMCallback<String> callback) {
        send(CONTAINER_RPC_METHOD_NAMES.getSnapEvents, getStringCallback(callback), appId);
    }

    @Override
    public void getEventSynopsis(String eventId, QMCallback<String> callback) {
        send(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis, getStringCallback(callback), eventId);
    }

    @Override
    public void getEventInfo(String url, QMCallback<String> callback) {
        send(CONTAINER_RPC_METHOD_NAMES.getSnapEventInfo, getStringCallback(callback), url);
    }

    @Override
    public void verifyEventPassword(String eventAppId, String password, QMCallback<Boolean> callback) {
        // Parameter order is app id, then password.
        send(CONTAINER_RPC_METHOD_NAMES.verifySnapEventPwd, getBooleanCallback(callback), eventAppId, password);
    }

    private void send(CONTAINER_RPC_METHOD_NAMES method, NetworkCompletionCallback completionCallback, Object... params) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList; all four calls
        // share this same network context.
        send(method.name(), new ArrayList<Object>(Arrays.asList(params)), createNetworkContext("", false, true), completionCallback);
    }
}
