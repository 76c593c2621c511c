package com.dralatix.quickstart.service;

import android.content.Intent;

/**
 * Receives the snap event download broadcasts (extras "snapAppId" and, for progress,
 * "SnapAppDownloadProgress").
 */
public interface OnDownloadReceiver {

    void onDownloadStarted(Intent intent);

    void onDownloadProgressChange(Intent intent);

    void onDownloadFinished(Intent intent);

    void onDownloadFailed(Intent intent);

    void onDownloadCanceled(Intent intent);
}
