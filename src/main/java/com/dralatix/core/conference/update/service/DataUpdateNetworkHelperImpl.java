/*
 * Sends the two data update RPCs of one event and checks their replies. checkStatus and getDeltaDB
 * each build a JSON-RPC body from the locale and the vintages read through the event's
 * LastServerUpdateDAO. Each posts that body synchronously to the event's URL for its method and
 * turns an empty reply into a NetworkManagerException; checkStatus also parses the reply with Gson
 * and requires both parts. The network manager comes from the inherited field, which is filled
 * from the event's graph on first use when nothing has set it.
 */
package com.dralatix.core.conference.update.service;

import android.text.TextUtils;

import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.QMRPCNetworkHelperBase;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Sends the data update RPCs of one event. Both send the stored vintages, so the server can
 * compare them with its own times:
 * getStatus params [locale, dataVintage, packageVintage]; getDelta params [locale, dataVintage].
 * Update calls are never stored for an offline replay: the next scheduler tick asks again.
 * networkManager is field-injected (NetworkManagerModule lists this class); when nobody injected
 * it, the event's graph is asked on first use.
 */
public class DataUpdateNetworkHelperImpl extends QMRPCNetworkHelperBase implements DataUpdateNetworkHelper {

    static final String RPC_METHOD_GET_STATUS = "getStatus";
    static final String RPC_METHOD_GET_DELTA = "getDelta";

    public DataUpdateNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    @Override
    public QMDataUpdateStatusCheckResponse checkStatus(String locale) throws NetworkManagerException {
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = RPC_METHOD_GET_STATUS;
        requestBody.params.add(locale);
        // The vintage is sent as a decimal string, and with nothing stored the DAO gives 0, so a
        // first check sends [locale, "0", "0"].
        requestBody.params.add(String.valueOf(getDataVintage(locale)));
        requestBody.params.add(String.valueOf(getPackageVintage()));

        String result = getNetworkManager().callRPCMethodNameSynchronous(
                mQMQuickEvent.getRPCUrl(RPC_METHOD_GET_STATUS), createNetworkContext("", false, false), requestBody, null);
        if (TextUtils.isEmpty(result)) {
            throw new NetworkManagerException("Empty status check response.");
        }

        QMDataUpdateStatusCheckResponse response;
        try {
            // Gson fills the public fields by name, so the JSON keys must match packageData,
            // dataData and the fields of their classes; a syntax error becomes a
            // NetworkManagerException that carries the raw reply.
            response = new Gson().fromJson(result, QMDataUpdateStatusCheckResponse.class);
        } catch (JsonParseException e) {
            throw new NetworkManagerException("Status check response is not parseable.", result);
        }
        // response is null when Gson finds no object in the reply; this check lets the log line
        // below dereference both parts.
        if (response == null || response.packageData == null || response.dataData == null) {
            throw new NetworkManagerException("Status check response lacks packageData or dataData.", result);
        }

        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("Status for [%s,%s]: package=%s, data=%s (%s)",
                mQMQuickEvent.getAppId(), locale, response.packageData.updateStatus, response.dataData.updateStatus,
                response.dataData.updateType));
        return response;
    }

    @Override
    public String getDeltaDB(String locale) throws NetworkManagerException {
        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = RPC_METHOD_GET_DELTA;
        requestBody.params.add(locale);
        // Unlike getStatus, no package vintage is sent, and the reply is returned as raw text
        // without parsing.
        requestBody.params.add(String.valueOf(getDataVintage(locale)));

        String result = getNetworkManager().callRPCMethodNameSynchronous(
                mQMQuickEvent.getRPCUrl(RPC_METHOD_GET_DELTA), createNetworkContext("", false, false), requestBody, null);
        if (TextUtils.isEmpty(result)) {
            throw new NetworkManagerException("Empty delta response.");
        }
        return result;
    }

    protected long getDataVintage(String locale) {
        LastServerUpdateDAO dao = mQMQuickEvent.getLastServerUpdateDAO();
        // Keyed by no attendee, the dbUpdate type and the given locale; the result is 0 when
        // nothing is stored.
        return dao.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale);
    }

    protected long getPackageVintage() {
        LastServerUpdateDAO dao = mQMQuickEvent.getLastServerUpdateDAO();
        // The package vintage is per event, not per locale, so it is read with no locale.
        return dao.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null);
    }

    protected NetworkManagerInterface getNetworkManager() {
        // Injecting through the event's graph fills networkManager once, and later calls reuse it.
        if (networkManager == null) {
            mQMQuickEvent.inject(this);
        }
        return networkManager;
    }
}
