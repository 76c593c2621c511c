package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.NetworkManagerException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends an RPC given by its parts: app id, RPC URL, method name, request id and params. Used to
 * replay cached requests and to send analytics.
 */
public interface CacheNetworkHelper {

    /**
     * Blocking; true when the call answered.
     */
    boolean sendCacheSynchronous(String appId, String url, String rpcMethod, int id, JSONArray params) throws NetworkManagerException, JSONException;

    void sendCache(String appId, String url, String rpcMethod, int id, ArrayList<Object> params, QMCallback<Boolean> callback);
}
