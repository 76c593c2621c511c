/*
 * Sends cache RPC requests through an injected network manager, either blocking or with a
 * callback. Both paths build a NetworkContext with the app id, an empty callback key and caching
 * off, wrap method and query in a QPJsonRequestBody, and pass the token as the manager's first
 * argument. The blocking path first flattens a JSONArray of parameters into lists and strings; the
 * async path takes a ready ArrayList and reports through QMCallback<Boolean> whether the reply
 * parsed as JSON.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheNetworkHelperImpl implements CacheNetworkHelper {

    /**
     * Filled by injection; calls here throw NullPointerException if injection has not run.
     */
    @Inject
    NetworkManagerInterface networkManagerCachingRetrofit;

    @Override
    public boolean sendCacheSynchronous(String appId, String token, String query, int method, JSONArray parameters) throws NetworkManagerException, JSONException {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(appId);
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        QPJsonRequestBody requestBody = new QPJsonRequestBody(
                method, query, convertJSONArrayParamToArrayList(parameters));

        String response = networkManagerCachingRetrofit.callRPCMethodNameSynchronous(token, currentContext, requestBody, null);
        return (response != null);
    }

    @Override
    public void sendCache(String appId, String token, String query, int method, ArrayList<Object> parameters, QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = getSendCacheJSONNetworkCallback(callback);
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(appId);
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
        QPJsonRequestBody requestBody = new QPJsonRequestBody(
                method, query, parameters
        );

        networkManagerCachingRetrofit.callRPCMethodName(token, currentContext, requestBody, null, networkCompletionCallback);
    }

    protected NetworkCompletionCallback getSendCacheJSONNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback() {

            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                super.done(result, networkManagerException);
                if(networkManagerException != null) {
                    if(callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    // The body counts as valid if it parses as either a JSON object or a JSON
                    // array. Example: "[1,2]" fails as an object and succeeds as an array, giving
                    // done(true, null); "ok" fails both, giving done(false, e) with the array's
                    // exception, since it was caught last.
                    JSONObject response = null;
                    JSONArray array = null;
                    JSONException exception = null;
                    try {
                        response = new JSONObject(result);
                    } catch (JSONException e) {
                        exception = e;
                    }
                    try {
                        array = new JSONArray(result);
                    } catch (JSONException e) {
                        exception = e;
                    }
                    if(callback != null) {
                        boolean responseValid = ((response != null) || (array != null));
                        callback.done(responseValid, (!responseValid ? exception : null));
                    }
                }
            }
        };
    }

    /**
     * Nested arrays become ArrayLists recursively, objects become their JSON text, and other
     * values such as numbers, strings and booleans pass through. Example: [1, {"a":2}, [3]]
     * becomes [1, "{\"a\":2}", [3]]. A null argument throws NullPointerException.
     */
    protected ArrayList<Object> convertJSONArrayParamToArrayList(JSONArray parameters) throws JSONException {

        ArrayList<Object> params = new ArrayList<Object>();

        for(int i = 0; i < parameters.length(); i++) {

            Object obj = parameters.get(i);

            if(obj instanceof JSONArray) {
                obj = convertJSONArrayParamToArrayList((JSONArray)obj);
            } else if (obj instanceof JSONObject) {
                obj = obj.toString();
            }

            params.add(obj);
        }

        return params;
    }
}
