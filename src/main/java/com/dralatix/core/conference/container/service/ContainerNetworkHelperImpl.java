package com.dralatix.core.conference.container.service;

import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Sends the RPCs of this feature to the event's RPC URLs (QMQuickEvent.getRPCUrl(method)) through
 * the injected network manager. Calls for the signed-in attendee carry its auth token first.
 * Callbacks run on a network worker thread.
 */
public class ContainerNetworkHelperImpl implements ContainerNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    private final QMQuickEvent mQMQuickEvent;

    /**
     * Constant names are the RPC method names.
     */
    public enum CONTAINER_RPC_METHOD_NAMES {
        getSnapEvents,
        getSnapEventSynopsis,
        getSnapEventInfo,
        verifySnapEventPwd
    }

    public ContainerNetworkHelperImpl(QMQuickEvent quickEvent) {
        mQMQuickEvent = quickEvent;
    }

    @Override
    public void getEvents(String appId, QMCallback<String> callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(appId);
        send(CONTAINER_RPC_METHOD_NAMES.getSnapEvents.name(), params, false, getStringCallback(callback));
    }

    @Override
    public void getEventSynopsis(String eventId, QMCallback<String> callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(eventId);
        send(CONTAINER_RPC_METHOD_NAMES.getSnapEventSynopsis.name(), params, false, getStringCallback(callback));
    }

    @Override
    public void getEventInfo(String url, QMCallback<String> callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(url);
        send(CONTAINER_RPC_METHOD_NAMES.getSnapEventInfo.name(), params, false, getStringCallback(callback));
    }

    @Override
    public void verifyEventPassword(String eventAppId, String password, QMCallback<Boolean> callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(eventAppId);
        params.add(password);
        send(CONTAINER_RPC_METHOD_NAMES.verifySnapEventPwd.name(), params, false, getBooleanCallback(callback));
    }

    private void send(String method, ArrayList<Object> params, boolean cacheRequired, NetworkCompletionCallback completionCallback) {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.attendeeId = getAttendeeId();
        networkContext.callbackKey = "";
        networkContext.cacheRequired = cacheRequired;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = method;
        requestBody.params = params;

        networkManager.callRPCMethodName(mQMQuickEvent.getRPCUrl(method), networkContext, requestBody, null, completionCallback);
    }

    private String getAttendeeId() {
        return mQMQuickEvent.getQMUserManager() != null ? mQMQuickEvent.getQMUserManager().getUserAttendeeId() : null;
    }

    /**
     * True when the call answered without error; the answer itself is not read.
     */
    protected NetworkCompletionCallback getBooleanCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                super.done(result, e);
                if (callback != null) {
                    callback.done(e == null, e);
                }
            }
        };
    }

    /**
     * The answer's result text, or the error data with the exception.
     */
    protected NetworkCompletionCallback getStringCallback(final QMCallback<String> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                super.done(result, e);
                if (callback != null) {
                    callback.done(result, e);
                }
            }
        };
    }
}
