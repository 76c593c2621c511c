package com.dralatix.quickstart.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.dao.SnapEventDAO;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.MySnapEventsFragment;
import com.dralatix.snap.SnapLocaleManager;
import com.dralatix.snap.SnapUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.inject.Inject;

/**
 * Starts snap event package downloads one at a time. Each download is a SnapEventDownloader into
 * the event's root folder; while one runs, later ones wait in {@link #queue}, and each downloader
 * starts the next pending one when it ends.
 */
public class SnapEventDownloadService {

    /** Downloads waiting for the running one. Also the lock for the running list. */
    public static final Queue<SnapEventDownloader> queue = new LinkedList<SnapEventDownloader>();

    /** Every downloader started or queued and not yet seen finished. */
    private static final List<SnapEventDownloader> sDownloaders = new ArrayList<SnapEventDownloader>();
    /** App id of each downloader in sDownloaders. */
    private static final Map<SnapEventDownloader, String> sAppIds = new HashMap<SnapEventDownloader, String>();

    @Inject QMMultiEventManager multiEventManager;

    public SnapEventDownloadService() {
    }

    /**
     * Container download of a found event: the locale is the event's locale matching the device,
     * else its first locale, else none (the package's default database). The event is saved to
     * My events so it shows with its progress.
     */
    public void startDownload(Context context, QMSnapEvent snapEvent, SnapEventDAO snapEventDAO,
                              MySnapEventDAO mySnapEventDAO, String password) {
        String locale = SnapLocaleManager.getInstance().getSnapEventAvailableLocale(true, snapEvent.getLocales(), QMLocale.getSystemLocale());
        if (locale == null) {
            List<String> locales = SnapLocaleManager.getInstance().getLocaleList(snapEvent.getLocales());
            locale = locales.isEmpty() ? "" : locales.get(0);
        }
        if (!mySnapEventDAO.saveToMySnapEvent(snapEvent)) {
            QL.with(this).w("Could not save " + snapEvent.getAppId() + " to my events");
        }
        enqueue(context, snapEvent.getAppId(), snapEvent.getName(), locale, password);
    }

    /**
     * Download of a saved event in the given locale (single-event start and retry).
     */
    public void startDownload(Context context, SnapEventDAO snapEventDAO, MySnapEventDAO mySnapEventDAO,
                              QMMySnapEvent mySnapEvent, String locale, String password) {
        enqueue(context, mySnapEvent.getAppId(), mySnapEvent.getName(), locale, password);
    }

    /**
     * Cancels the running download. Its downloader broadcasts the cancel and starts the next one.
     */
    public void cancelDownload(Context context) {
        SnapEventDownloader running = null;
        synchronized (queue) {
            for (SnapEventDownloader downloader : sDownloaders) {
                if (downloader.getStatus() == AsyncTask.Status.RUNNING && !downloader.isCancelled()) {
                    running = downloader;
                    break;
                }
            }
            if (running == null) {
                QL.with(this).d("No running snap event download to cancel");
                // Entries of downloads that ended are left over: only the queued ones stay.
                pruneFinished();
                synchronized (MySnapEventsFragment.mDownloading) {
                    MySnapEventsFragment.mDownloading.keySet().retainAll(sAppIds.values());
                }
                return;
            }
            sDownloaders.remove(running);
        }
        String appId = sAppIds.remove(running);
        running.cancel(true);
        // The downloader leaves the bus and the progress map in onCancelled once its work stops;
        // the entry goes now too, so the row stops showing the download at once.
        synchronized (MySnapEventsFragment.mDownloading) {
            MySnapEventsFragment.mDownloading.remove(appId);
        }
    }

    private void enqueue(Context context, String appId, String eventName, String locale, String password) {
        if (TextUtils.isEmpty(appId)) {
            QL.with(this).w("No app id to download");
            return;
        }
        injectIfNeeded(context);
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        QMFileManager fileManager = new QMFileManagerCore(appContext);
        String downloadPath = fileManager.getFilePath(new QMContext(appId), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        if (downloadPath.endsWith("/")) {
            downloadPath = downloadPath.substring(0, downloadPath.length() - 1);
        }

        if (!TextUtils.isEmpty(locale)) {
            // The downloader installs the database under the event's selected locale.
            multiEventManager.getQMLocaleManager(appId).setSelectedLocale(locale);
        }

        String url = SnapUrlHelper.getInstance().getSnapEventDownloadUrl(null, false, locale, multiEventManager);
        url = url + "&appId=" + appId;
        FileDownloader fileDownloader = getFileDownloader();

        SnapEventDownloader downloader = new SnapEventDownloader(appContext, fileDownloader, url, downloadPath,
                appId + ".zip", password == null ? "" : password, appId, eventName, 0, locale == null ? "" : locale);

        Intent started = new Intent(SnapDownloadReceiverHelper.ACTION_DOWNLOAD_STARTED);
        started.putExtra("snapAppId", appId);

        boolean runNow;
        synchronized (queue) {
            pruneFinished();
            runNow = sDownloaders.isEmpty();
            sDownloaders.add(downloader);
            sAppIds.put(downloader, appId);
            if (!runNow) {
                queue.add(downloader);
            }
        }
        if (runNow) {
            downloader.execute();
        }
        appContext.sendOrderedBroadcast(started, null);
    }

    /** Drops downloaders that ended, and queued ones nothing will start any more. */
    private void pruneFinished() {
        List<SnapEventDownloader> ended = new ArrayList<SnapEventDownloader>();
        for (SnapEventDownloader downloader : sDownloaders) {
            boolean waiting = downloader.getStatus() == AsyncTask.Status.PENDING && queue.contains(downloader);
            boolean running = downloader.getStatus() == AsyncTask.Status.RUNNING && !downloader.isCancelled();
            if (!waiting && !running) {
                ended.add(downloader);
            }
        }
        sDownloaders.removeAll(ended);
        for (SnapEventDownloader downloader : ended) {
            sAppIds.remove(downloader);
        }
    }

    private FileDownloader getFileDownloader() {
        QMContainerQuickEvent container = multiEventManager.getContainerQuickEvent();
        return container != null ? container.getFileDownloader() : null;
    }

    private void injectIfNeeded(Context context) {
        if (multiEventManager == null && context instanceof Injector) {
            try {
                ((Injector) context).inject(this);
            } catch (Exception e) {
                QL.with(this).w("Could not inject the download service", e);
            }
        }
        if (multiEventManager == null) {
            multiEventManager = QMMultiEventManagerImpl.getInstance();
        }
    }
}
