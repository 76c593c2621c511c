package com.dralatix.webservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.WebServiceCacheManager.WEBSERVICE_CACHE_SEND_STATUS;
import com.dralatix.webservice.events.OnCacheWorkerCompleteEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Replays the requests stored while offline, highest priority first, on a background thread.
 * A request that answers is deleted; one that fails has its attempt count raised (the cache
 * manager drops it after its last attempt). When a replayed request carries a callbackKey, that
 * key is broadcast as an intent action with the extra "status" (a WEBSERVICE_CACHE_SEND_STATUS
 * name) and "appId". OnCacheWorkerCompleteEvent is posted at the end of every run.
 */
public class CacheWorker {

    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_APP_ID = "appId";

    private static CacheWorker sInstance;

    @Inject
    WebserviceCacheManagerInterface cacheManager;

    private final Context mContext;

    private Thread mThread;

    CacheWorker(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * One worker per process, injected through the application's graph on first use.
     */
    public static synchronized CacheWorker getInstance(Context context) {
        if (sInstance == null) {
            CacheWorker worker = new CacheWorker(context);
            try {
                ((QMApplication) worker.mContext).inject(worker);
            } catch (RuntimeException e) {
                QL.with(worker).key(QL.LOG_KEY.Cache).e("Could not inject the cache worker.", e);
            }
            sInstance = worker;
        }
        return sInstance;
    }

    /**
     * Starts a run unless one is still going.
     */
    public synchronized void start() {
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendCachedRequests();
                } finally {
                    QMEventBus.getInstance().post(new OnCacheWorkerCompleteEvent());
                }
            }
        }, "QMCacheWorker");
        mThread.start();
    }

    void sendCachedRequests() {
        if (cacheManager == null) {
            QL.with(this).key(QL.LOG_KEY.Cache).w("No cache manager; nothing is replayed.");
            return;
        }
        ArrayList<CachedRequestBundle> requests;
        try {
            requests = cacheManager.getCachedRequests();
        } catch (RuntimeException e) {
            QL.with(this).key(QL.LOG_KEY.Cache).e("Could not read the cached requests.", e);
            return;
        }
        for (CachedRequestBundle request : requests) {
            if (!ActivityUtility.isOnline(mContext)) {
                QL.with(this).key(QL.LOG_KEY.Cache).i("Offline again; the remaining requests wait.");
                return;
            }
            WEBSERVICE_CACHE_SEND_STATUS status = sendCachedRequest(request);
            notifyCallback(request, status);
        }
    }

    WEBSERVICE_CACHE_SEND_STATUS sendCachedRequest(CachedRequestBundle request) {
        CacheNetworkHelper networkHelper = cacheManager.getCacheNetworkHelper();
        boolean sent = false;
        try {
            JSONArray params = TextUtils.isEmpty(request.getParams()) ? new JSONArray() : new JSONArray(request.getParams());
            sent = networkHelper.sendCacheSynchronous(request.getAppKey(), request.getUrl(), request.getName(), request.getType(), params);
        } catch (Exception e) {
            QL.with(this).key(QL.LOG_KEY.Cache).w("Cached request " + request.getName() + " failed: " + e.getMessage());
        }
        try {
            if (sent) {
                removeRequest(request.getRowId());
                QL.with(this).key(QL.LOG_KEY.Cache).i("Cached request " + request.getName() + " sent.");
                return WEBSERVICE_CACHE_SEND_STATUS.successful;
            }
            boolean removed = cacheManager.increaseAttemptCount(request.getRowId());
            return removed ? WEBSERVICE_CACHE_SEND_STATUS.fail_no_more_chances : WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again;
        } catch (RuntimeException e) {
            QL.with(this).key(QL.LOG_KEY.Cache).e("Could not update the cached request " + request.getRowId(), e);
            return sent ? WEBSERVICE_CACHE_SEND_STATUS.successful : WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again;
        }
    }

    private void removeRequest(long rowId) {
        if (cacheManager instanceof WebServiceCacheManager) {
            ((WebServiceCacheManager) cacheManager).deleteCache(rowId);
        } else {
            // Without deleteCache on the interface, raising the count past its limit removes it
            // (at most 4 raises; a missing row stops at once).
            for (int i = 0; i < 4; i++) {
                if (cacheManager.increaseAttemptCount(rowId)) {
                    break;
                }
            }
        }
    }

    private void notifyCallback(CachedRequestBundle request, WEBSERVICE_CACHE_SEND_STATUS status) {
        if (TextUtils.isEmpty(request.getCallbackKey()) || status == WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again) {
            return;
        }
        Intent intent = new Intent(request.getCallbackKey());
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_APP_ID, request.getAppKey());
        mContext.sendBroadcast(intent);
    }
}
