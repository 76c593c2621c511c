package com.dralatix.core.tools.qplog;

import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Sends error reports with the RPC "logError", params [systemCode, errorNumber, logMessage,
 * logDetails]. Reports made offline are cached and replayed later.
 */
public class RPCLogNetworkHelperImpl implements RPCLogNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    private final QMQuickEvent mQMQuickEvent;

    /**
     * Constant names are the RPC method names.
     */
    public enum RPC_LOG_RPC_METHOD_NAMES {
        logError
    }

    public RPCLogNetworkHelperImpl(QMQuickEvent quickEvent) {
        mQMQuickEvent = quickEvent;
    }

    @Override
    public void sendLog(String systemCode, String errorNumber, String logMessage, String logDetails, final QMCallback<Boolean> callback) {
        String method = RPC_LOG_RPC_METHOD_NAMES.logError.name();
        String url = mQMQuickEvent.getRPCUrl(method);

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.callbackKey = "";
        networkContext.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = method;
        requestBody.params = new ArrayList<Object>();
        requestBody.params.add(systemCode);
        requestBody.params.add(errorNumber);
        requestBody.params.add(logMessage);
        requestBody.params.add(logDetails);

        networkManager.callRPCMethodName(url, networkContext, requestBody, null, new NetworkCompletionBaseCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                super.done(result, e);
                if (callback != null) {
                    callback.done(e == null, e);
                }
            }
        });
    }
}
