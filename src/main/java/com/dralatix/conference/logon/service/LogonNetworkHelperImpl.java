package com.dralatix.conference.logon.service;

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
public class LogonNetworkHelperImpl implements LogonNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    private final QMQuickEvent mQMQuickEvent;

    /**
     * Constant names are the RPC method names.
     */
    public enum LOGON_RPC_METHOD_NAMES {
        login,
        logout
    }

    public LogonNetworkHelperImpl(QMQuickEvent quickEvent) {
        mQMQuickEvent = quickEvent;
    }

    @Override
    public void login(QMCallback<String> callback, String username, String password) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(username);
        params.add(password);
        send(LOGON_RPC_METHOD_NAMES.login.name(), params, false, getStringCallback(callback));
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
