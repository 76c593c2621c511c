package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Base of the network helpers that send an event's RPCs to its RPC URLs
 * (QMQuickEvent.getRPCUrl(method)) through the injected network manager. Callbacks run on a
 * network worker thread.
 */
public abstract class QMRPCNetworkHelperBase {

    @Inject
    protected NetworkManagerInterface networkManager;

    protected final QMQuickEvent mQMQuickEvent;

    protected QMRPCNetworkHelperBase(QMQuickEvent quickEvent) {
        mQMQuickEvent = quickEvent;
    }

    /**
     * A context for the event; withAttendee adds the signed-in attendee's id.
     */
    protected NetworkContext createNetworkContext(String callbackKey, boolean cacheRequired, boolean withAttendee) {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        if (withAttendee && mQMQuickEvent.getQMUserManager() != null) {
            networkContext.attendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
        }
        networkContext.callbackKey = callbackKey;
        networkContext.cacheRequired = cacheRequired;
        return networkContext;
    }

    protected void send(String method, ArrayList<Object> params, NetworkContext networkContext, NetworkCompletionCallback completionCallback) {
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = method;
        requestBody.params = params;

        networkManager.callRPCMethodName(mQMQuickEvent.getRPCUrl(method), networkContext, requestBody, null, completionCallback);
    }

    /**
     * True when the call answered without error; the answer itself is not read.
     */
    protected static NetworkCompletionCallback getBooleanCallback(final QMCallback<Boolean> callback) {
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
    protected static NetworkCompletionCallback getStringCallback(final QMCallback<String> callback) {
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
