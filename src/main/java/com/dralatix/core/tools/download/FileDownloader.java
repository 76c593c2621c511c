package com.dralatix.core.tools.download;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tagged downloads. While a download runs, its percentage is kept under its tag (shared by all
 * downloaders) and QMOnFileDownloadProgressUpdateEvent is posted on QMEventBus whenever it changes;
 * at the end QMOnFileDownloadCompleteEvent is posted and the tag is forgotten. A null tag is
 * downloaded without events.
 */
public class FileDownloader {

    private static final Map<String, Integer> PROGRESS_BY_TAG = new ConcurrentHashMap<String, Integer>();

    private final FileDownloadNetworkHelper mNetworkHelper;

    public FileDownloader(FileDownloadNetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

    /**
     * Builds the event's download helper and injects it through the event's graph.
     */
    public FileDownloader(QMQuickEvent quickEvent) {
        FileDownloadNetworkHelperImpl helper = new FileDownloadNetworkHelperImpl(quickEvent);
        quickEvent.inject(helper);
        mNetworkHelper = helper;
    }

    /**
     * Blocking GET of url into destFullPath.
     */
    public void downloadFileSynchronous(String url, String destFullPath, String progressTag) throws NetworkManagerException {
        startTracking(progressTag);
        try {
            mNetworkHelper.downloadFileSynchronous(url, destFullPath, createProgressCallback(progressTag));
            finish(progressTag, null);
        } catch (NetworkManagerException e) {
            finish(progressTag, e);
            throw e;
        } catch (RuntimeException e) {
            finish(progressTag, e);
            throw new NetworkManagerException(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * Blocking POST of url into destFullPath.
     */
    public void downloadFileSynchronousPOST(String url, String destFullPath, String progressTag) throws NetworkManagerException {
        startTracking(progressTag);
        try {
            mNetworkHelper.downloadFileSynchronousPOST(url, destFullPath, createProgressCallback(progressTag));
            finish(progressTag, null);
        } catch (NetworkManagerException e) {
            finish(progressTag, e);
            throw e;
        } catch (RuntimeException e) {
            finish(progressTag, e);
            throw new NetworkManagerException(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * GET of url into destFullPath in the background; the outcome arrives as
     * QMOnFileDownloadCompleteEvent. A download already running under the same tag is not started
     * again.
     */
    public void downloadFile(String url, String destFullPath, final String progressTag) {
        if (getDownloadFileProgress(progressTag) >= 0) {
            return;
        }
        startTracking(progressTag);
        mNetworkHelper.downloadFile(url, destFullPath, new NetworkCompletionCallback() {
            @Override
            public void done(String result, NetworkManagerException e) {
                finish(progressTag, e);
            }
        }, createProgressCallback(progressTag));
    }

    /**
     * The percentage of the running download with this tag, or -1 when none runs.
     */
    public int getDownloadFileProgress(String progressTag) {
        if (progressTag == null) {
            return -1;
        }
        Integer progress = PROGRESS_BY_TAG.get(progressTag);
        return progress != null ? progress : -1;
    }

    private void startTracking(String progressTag) {
        if (progressTag != null) {
            PROGRESS_BY_TAG.put(progressTag, 0);
        }
    }

    private NetworkProgressCallback createProgressCallback(final String progressTag) {
        return new NetworkProgressCallback() {
            @Override
            public void onProgress(long bytesTransferred, long totalBytes) {
                if (progressTag == null || totalBytes <= 0) {
                    return;
                }
                int percentage = (int) Math.min(100, (bytesTransferred * 100) / totalBytes);
                Integer previous = PROGRESS_BY_TAG.get(progressTag);
                if (previous == null || previous != percentage) {
                    PROGRESS_BY_TAG.put(progressTag, percentage);
                    QMEventBus.getInstance().post(new QMOnFileDownloadProgressUpdateEvent(progressTag, percentage));
                }
            }
        };
    }

    private void finish(String progressTag, Exception exception) {
        if (exception != null) {
            QL.with(this).key(QL.LOG_KEY.NetworkResponse).w("Download failed for tag " + progressTag + ": " + exception.getMessage());
        }
        if (progressTag != null) {
            PROGRESS_BY_TAG.remove(progressTag);
            QMEventBus.getInstance().post(new QMOnFileDownloadCompleteEvent(progressTag, exception == null, exception));
        }
    }
}
