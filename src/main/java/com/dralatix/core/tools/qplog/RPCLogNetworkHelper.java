package com.dralatix.core.tools.qplog;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Sends one client error report to the event backend's log.
 */
public interface RPCLogNetworkHelper {

    void sendLog(String systemCode, String errorNumber, String logMessage, String logDetails, QMCallback<Boolean> callback);
}
