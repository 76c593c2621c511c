/*
 * Registers a single receiver for the five snap download actions and routes each broadcast, by its
 * action, to the matching OnDownloadReceiver method. Calling register again first drops the
 * previous receiver, so a helper holds at most one registration, and unregisterReceiver releases
 * it and can be called repeatedly.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dralatix.core.tools.log.QL;

/**
 * Registers a receiver for the snap event download broadcasts and hands each one to an
 * OnDownloadReceiver. The receiver runs on the main thread.
 */
public class SnapDownloadReceiverHelper {

    /**
     * The filter and the dispatch in onReceive both use these constants, so a new action must be
     * added in both places.
     */
    public static final String ACTION_DOWNLOAD_STARTED = "com.dralatix.snap.snapEventDownloadStarted";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.dralatix.snap.snapEventDownloadProgress";
    public static final String ACTION_DOWNLOAD_COMPLETED = "com.dralatix.snap.snapEventDownloadCompleted";
    public static final String ACTION_DOWNLOAD_FAILED = "com.dralatix.snap.snapEventDownloadFailed";
    public static final String ACTION_DOWNLOAD_CANCELED = "com.dralatix.snap.snapEventDownloadCanceled";

    private final Context mContext;
    /**
     * The receiver currently registered with mContext, or null when none is.
     */
    private BroadcastReceiver mReceiver;

    public SnapDownloadReceiverHelper(Context context) {
        mContext = context;
    }

    public void register(final OnDownloadReceiver onDownloadReceiver) {
        // Releasing the old receiver first keeps a repeated register call from leaving two
        // receivers that both deliver each broadcast.
        unregisterReceiver();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only filtered actions arrive; an action matching none of the branches is
                // ignored.
                String action = intent.getAction();
                if (ACTION_DOWNLOAD_PROGRESS.equals(action)) {
                    onDownloadReceiver.onDownloadProgressChange(intent);
                } else if (ACTION_DOWNLOAD_COMPLETED.equals(action)) {
                    onDownloadReceiver.onDownloadFinished(intent);
                } else if (ACTION_DOWNLOAD_FAILED.equals(action)) {
                    onDownloadReceiver.onDownloadFailed(intent);
                } else if (ACTION_DOWNLOAD_CANCELED.equals(action)) {
                    onDownloadReceiver.onDownloadCanceled(intent);
                } else if (ACTION_DOWNLOAD_STARTED.equals(action)) {
                    onDownloadReceiver.onDownloadStarted(intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DOWNLOAD_STARTED);
        filter.addAction(ACTION_DOWNLOAD_PROGRESS);
        filter.addAction(ACTION_DOWNLOAD_COMPLETED);
        filter.addAction(ACTION_DOWNLOAD_FAILED);
        filter.addAction(ACTION_DOWNLOAD_CANCELED);
        // Context.RECEIVER_NOT_EXPORTED exists from API 33, so older versions use the two-argument
        // registration.
        if (Build.VERSION.SDK_INT >= 33) {
            // The broadcasts come from this app only.
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public void unregisterReceiver() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                QL.with(this).w("Download receiver was not registered");
            }
            // Cleared even after a failed unregister, so later calls do nothing.
            mReceiver = null;
        }
    }
}
