package com.dralatix.core.tools.qplog;

import com.dralatix.core.networking.QMRPCNetworkHelperBase;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Sends error reports with the RPC "logError", params [systemCode, errorNumber, logMessage,
 * logDetails]. Reports made offline are cached and replayed later.
 */
public class RPCLogNetworkHelperImpl extends QMRPCNetworkHelperBase implements RPCLogNetworkHelper {

    /**
     * Constant names are the RPC method names.
     */
    public enum RPC_LOG_RPC_METHOD_NAMES {
        logError
    }

    public RPCLogNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    @Override
    public void sendLog(String systemCode, String errorNumber, String logMessage, String logDetails, final QMCallback<Boolean> callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(systemCode);
        params.add(errorNumber);
        params.add(logMessage);
        params.add(logDetails);
        send(RPC_LOG_RPC_METHOD_NAMES.logError.name(), params, createNetworkContext("", true, false), getBooleanCallback(callback));
    }
}
