/*
 * Fetches the locales available for the event and keeps the last successfully parsed list.
 * getAvailableLocales asks the event for the getLocaleList RPC URL, sends that method with no
 * parameters and caching on, and hands the reply to the callback built here. That callback parses
 * the "locales" array into QMLocale objects, stores them in mLocales, then tells the caller
 * whether parsing succeeded; getLoadedLocales returns whatever is stored.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocaleNetworkHelperImpl implements LocaleNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    private final QMQuickEvent mQPSnapEvent;

    /**
     * Starts empty and is replaced only when a reply parses as a JSON object; network or parse
     * failures leave the previous list.
     */
    protected ArrayList<QMLocale> mLocales = new ArrayList<QMLocale>();

    public LocaleNetworkHelperImpl(QMQuickEvent qpSnapEvent) {
        mQPSnapEvent = qpSnapEvent;
    }

    @Override
    public void getAvailableLocales(QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = getAvailableLocalesNetworkCallback(callback);
        String url = mQPSnapEvent.getRPCUrl(LOCALE_RPC_METHOD_NAMES.getLocaleList.name());

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQPSnapEvent.getAppId());
        currentContext.callbackKey = "";
        // Unlike the cache helper's requests, this one asks the manager to cache.
        currentContext.cacheRequired = true;

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = LOCALE_RPC_METHOD_NAMES.getLocaleList.name();
        requestBody.params = new ArrayList<Object>();

        networkManager.callRPCMethodName(url, currentContext, requestBody, null, networkCompletionCallback);
    }

    protected NetworkCompletionCallback getAvailableLocalesNetworkCallback(final QMCallback<Boolean> callback) {

        return new NetworkCompletionBaseCallback() {

            @Override
            public void done(String result, NetworkManagerException networkManagerException) {
                super.done(result, networkManagerException);
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    JSONException exception = null;
                    try {
                        JSONObject response = new JSONObject(result);
                        // Readers through getLoadedLocales receive this same list object.
                        mLocales = parseJSONToList(response);
                    } catch (JSONException e) {
                        exception = e;
                        QL.with(this).e("Error parsing success response for sending in-app message", e);
                    }

                    if (callback != null) {
                        // True only when the reply was a JSON object; an object without "locales"
                        // still counts as success, with an empty list.
                        callback.done(exception == null, exception);
                    }
                }
            }
        };
    }

    /**
     * Entries that are not objects, or that QMLocale rejects with JSONException, are skipped, so
     * the list can be shorter than the array: three entries with one bad give two locales.
     */
    protected ArrayList<QMLocale> parseJSONToList(JSONObject obj) {
        if(obj == null) {
            throw new NullPointerException(" Nothing to parse.  JSONObject is null");
        }

        ArrayList<QMLocale> locales = new ArrayList<>();
        JSONArray jLocales = obj.optJSONArray("locales");
        JSONObject jLocale;
        if(jLocales != null) {
            for(int i = 0; i < jLocales.length(); i++) {

                try {
                    jLocale = jLocales.getJSONObject(i);
                    QMLocale locale = new QMLocale(jLocale);
                    locales.add(locale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return locales;
    }

    @Override
    public ArrayList<QMLocale> getLoadedLocales() {
        return mLocales;
    }


    /**
     * Constant names serve as the RPC method name and to build the request URL.
     */
    public enum LOCALE_RPC_METHOD_NAMES  {
        getLocaleList,


    }
}
