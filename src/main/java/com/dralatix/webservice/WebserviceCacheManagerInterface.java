/*
 * Contract for caching requests, listing them and counting send attempts, plus access to the
 * network helper used to send them.
 */
package com.dralatix.webservice;

import android.database.sqlite.SQLiteException;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.util.ArrayList;

public interface WebserviceCacheManagerInterface {

	long cacheJSON(String url, String name, int type, Object[] params, String callbackKey, int cacheOrder, String appKey, String attendeeId);

	ArrayList<CachedRequestBundle> getCachedRequests();

	/**
	 * A true result means the row was removed from the cache.
	 */
	boolean increaseAttemptCount(long id) throws SQLiteException;

	CacheNetworkHelper getCacheNetworkHelper();
}
