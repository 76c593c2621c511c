/*
 * Builds the "login" RPC. The user name and password go as positional parameters, in that order,
 * to the method named by the enum constant, and the raw answer text reaches the caller's String
 * callback.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.core.networking.QMRPCNetworkHelperBase;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Sends the log-on RPCs of the event (see QMRPCNetworkHelperBase).
 */
public class LogonNetworkHelperImpl extends QMRPCNetworkHelperBase implements LogonNetworkHelper {

    /**
     * Constant names are the RPC method names.
     */
    public enum LOGON_RPC_METHOD_NAMES {
        login,
        logout
    }

    public LogonNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    @Override
    public void login(QMCallback<String> callback, String username, String password) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(username);
        params.add(password);
        // getStringCallback adapts the caller's String callback to what send expects.
        send(LOGON_RPC_METHOD_NAMES.login.name(), params, createNetworkContext("", false, true), getStringCallback(callback));
    }
}
