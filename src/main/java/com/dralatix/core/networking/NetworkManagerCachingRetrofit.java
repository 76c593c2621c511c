/*
 * Wraps the Retrofit network manager with a connectivity gate: RPC calls, HEAD requests and
 * multipart uploads go through only when ActivityUtility reports the device online, and otherwise
 * fail with an exception carrying an alert name. For offline RPC calls whose NetworkContext sets
 * cacheRequired, the request is first stored through WebServiceCacheManager.cacheJSON, and the
 * failure names ALERT_MESSAGE_CACHED instead of ALERT_WIFI. File downloads skip the check and are
 * forwarded unchanged.
 */
package com.dralatix.core.networking;

import android.content.Context;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.WebServiceCacheManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;

public class NetworkManagerCachingRetrofit implements NetworkManagerInterface {

	private Context applicationContext;

	private NetworkManagerInterface networkManagerRetrofit;

	private WebServiceCacheManager webServiceCacheManager;

	/**
	 * Priority passed along with every request cached by this class.
	 */
	static final int PRIORITY = 2;

	@Inject
	public NetworkManagerCachingRetrofit(Context applicationContext, NetworkManagerRetrofit networkManagerRetrofit, WebServiceCacheManager cacheManager) {
		this.applicationContext = applicationContext;
		this.networkManagerRetrofit = networkManagerRetrofit;
		this.webServiceCacheManager = cacheManager;
	}

	@Override
	public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkCompletionCallback completionCallback) {
		// The asynchronous variants do not throw when offline; they report through the callback
		// with an empty result string and the exception.
		if (isOnline(applicationContext)) {
			networkManagerRetrofit.callRPCMethodName(url, networkContext, requestBody, headers, completionCallback);
		} else {
			NetworkManagerException networkManagerException = createRPCCallWithoutNetworkConnectionException(url, networkContext, requestBody);
			completionCallback.done("", networkManagerException);
		}
	}

	@Override
	public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
		if (isOnline(applicationContext)) {
			networkManagerRetrofit.callRPCMethodName(url, networkContext, requestBody, headers, completionCallback, progressCallback);
		} else {
			NetworkManagerException networkManagerException = createRPCCallWithoutNetworkConnectionException(url, networkContext, requestBody);
			completionCallback.done("", networkManagerException);
		}
	}

	@Override
	public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers) throws NetworkManagerException {
		// The synchronous variants throw the same exception that the asynchronous ones pass to
		// their callback, after any caching has already happened.
		if (!isOnline(applicationContext)) {
			throw createRPCCallWithoutNetworkConnectionException(url, networkContext, requestBody);
		}
		return networkManagerRetrofit.callRPCMethodNameSynchronous(url, networkContext, requestBody, headers);
	}

	@Override
	public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkProgressCallback progressCallback) throws NetworkManagerException {
		if (!isOnline(applicationContext)) {
			throw createRPCCallWithoutNetworkConnectionException(url, networkContext, requestBody);
		}
		return networkManagerRetrofit.callRPCMethodNameSynchronous(url, networkContext, requestBody, headers, progressCallback);
	}

	/**
	 * Builds the offline failure and, as a side effect, caches the request when
	 * networkContext.cacheRequired is set. The request id must parse as an int, or
	 * Integer.parseInt throws NumberFormatException out of the call.
	 */
	protected NetworkManagerException createRPCCallWithoutNetworkConnectionException(String url, NetworkContext networkContext, QPJsonRequestBody requestBody) {
		NetworkManagerException networkManagerException;
		if (networkContext.cacheRequired) {
			Object[] params = new Object[requestBody.params.size()];
			Object o;
			for (int i = 0; i < requestBody.params.size(); i++) {
				o = requestBody.params.get(i);
				// Collection params are turned into JSONArray before caching; for example params
				// ["a", [1, [2]]] become "a" and a JSONArray holding 1 and a nested JSONArray
				// holding 2.
				if (o instanceof Collection) {
					o = getJSONArray((Collection) o);
				}
				params[i] = o;
			}
			webServiceCacheManager.cacheJSON(url, requestBody.method, Integer.parseInt(requestBody.getId()), params, networkContext.callbackKey, PRIORITY,
					networkContext.getAppId(), networkContext.attendeeId);
			// Both offline exceptions built here carry an empty responseData string rather than
			// null.
			networkManagerException = new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name(), "");
		} else {
			networkManagerException = new NetworkManagerException(L.ALERT_WIFI.name(), "");
		}

		return networkManagerException;
	}

	/**
	 * Recurses into nested collections at any depth; every other element, maps included, is put as
	 * it is.
	 */
	private JSONArray getJSONArray(Collection nestedArray) {
		JSONArray res = new JSONArray();
		for (Object cur : nestedArray) {
			if (cur instanceof Collection) {
				res.put(getJSONArray((Collection) cur));
			} else {
				res.put(cur);
			}
		}
		return res;
	}

	/**
	 * Downloads are forwarded with no online check, so any offline failure comes from the
	 * underlying manager.
	 */
	@Override
	public void downloadFileAtUrl(String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
		networkManagerRetrofit.downloadFileAtUrl(url, filePath, networkContext, completionCallback, progressCallback);
	}

	@Override
	public void downloadFileAtUrlSynchronous(String url, String filePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
		networkManagerRetrofit.downloadFileAtUrlSynchronous(url, filePath, networkContext, progressCallback);
	}

	@Override
	public void downloadFileAtUrlPOST(String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback,
									  NetworkProgressCallback progressCallback) {
		networkManagerRetrofit.downloadFileAtUrlPOST(url, filePath, networkContext, completionCallback, progressCallback);
	}

	@Override
	public void downloadFileAtUrlSynchronousPOST(String url, String filePath, NetworkContext networkContext, NetworkProgressCallback progressCallback)
			throws NetworkManagerException {
		networkManagerRetrofit.downloadFileAtUrlSynchronousPOST(url, filePath, networkContext, progressCallback);
	}

	@Override
	public Map<String, String> getHTTPHead(String url, NetworkContext networkContext) throws NetworkManagerException {
		// Offline HEAD requests are never cached, whatever networkContext says.
		if (!isOnline(applicationContext)) {
			throw new NetworkManagerException(L.ALERT_WIFI.name(), "");

		}
		return networkManagerRetrofit.getHTTPHead(url, networkContext);
	}

	@Override
	public void multipartFormRequest(String url, NetworkContext networkContext, byte[] bytes, NetworkManagerMultipartFormMetadata requestMetaData, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
		if (isOnline(applicationContext)) {
			networkManagerRetrofit.multipartFormRequest(url, networkContext, bytes, requestMetaData, completionCallback, progressCallback);
		} else {
			// Uses the one-argument constructor, so getResponseData() on this exception returns
			// null, unlike the RPC path.
			completionCallback.done("", new NetworkManagerException(L.ALERT_WIFI.name()));
		}
	}

	/**
	 * Kept as an instance method that a subclass in this package can override.
	 */
	boolean isOnline(Context context) {
		return ActivityUtility.isOnline(context);
	}

	/**
	 * Replaces the cache manager given at construction; the next offline cached call uses the new
	 * one.
	 */
	void setWebServiceCacheManager(WebServiceCacheManager cacheManager) {
		this.webServiceCacheManager = cacheManager;
	}
}
