/*
 * Records each snap event's download state as empty marker files in the event's AppRoot folder,
 * and hands out one shared instance. markReady and markAsFailed each create one marker and then
 * delete the other, so normally only one of the two exists. The unmark methods only delete. Every
 * marker path comes from getMarker, and isAvailable also needs the event's application.xml to be
 * present.
 */
package com.dralatix.snap;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;

import java.io.File;

/**
 * Download state of each snap event, kept as marker files in the event's root folder: a ready
 * marker once a download installed and verified, a failed marker once a download failed. Removing
 * the event folder removes its markers.
 */
public class SnapFileManager {

    /**
     * Only the presence of a marker matters: createMarker makes it empty, and the queries only
     * check that it exists.
     */
    static final String READY_MARKER = ".snapReady";
    static final String FAILED_MARKER = ".snapFailed";

    /**
     * Created lazily by getInstance, so the context of the first caller is the one kept.
     */
    private static SnapFileManager instance;

    private final QMFileManager mFileManager;

    private SnapFileManager(Context context) {
        // The application context is preferred so the singleton never holds on to an Activity; the
        // given context is used only when that returns null.
        mFileManager = new QMFileManagerCore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Synchronized so concurrent first calls make a single instance; later calls ignore their
     * context argument.
     */
    public static synchronized SnapFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new SnapFileManager(context);
        }
        return instance;
    }

    /**
     * True when the event is ready and its application.xml is in place.
     */
    public boolean isAvailable(QMContext qmContext) {
        // application.xml is looked up with the caller's full qmContext, while the markers use a
        // context rebuilt from the app id alone.
        return isReady(qmContext)
                && mFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml").exists();
    }

    public boolean isReady(QMContext qmContext) {
        return getMarker(qmContext, READY_MARKER).exists();
    }

    public boolean hasFailedToDownload(QMContext qmContext) {
        return getMarker(qmContext, FAILED_MARKER).exists();
    }

    public void markReady(QMContext qmContext) {
        // The marker is created first; a failed delete is only logged, so both markers can then
        // exist side by side.
        createMarker(qmContext, READY_MARKER);
        removeMarker(qmContext, FAILED_MARKER);
    }

    public void markAsFailed(QMContext qmContext) {
        createMarker(qmContext, FAILED_MARKER);
        removeMarker(qmContext, READY_MARKER);
    }

    public void unmarkReady(QMContext qmContext) {
        removeMarker(qmContext, READY_MARKER);
    }

    public void unmarkFailed(QMContext qmContext) {
        removeMarker(qmContext, FAILED_MARKER);
    }

    private File getMarker(QMContext qmContext, String name) {
        // Rebuilding the context from the app id alone means any two callers with the same app id
        // reach the same marker file.
        return mFileManager.getFile(new QMContext(qmContext.getAppId()), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, name);
    }

    private void createMarker(QMContext qmContext, String name) {
        File marker = getMarker(qmContext, name);
        try {
            File parent = marker.getParentFile();
            // The folder is made first because createNewFile throws an IOException when its parent
            // directory is missing.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Returns false without error when the marker already exists, so marking twice is
            // harmless.
            marker.createNewFile();
        } catch (Exception e) {
            // The error is only logged; the caller gets no signal that the state was not recorded.
            QL.with(this).e("Could not create marker " + marker.getAbsolutePath(), e);
        }
    }

    private void removeMarker(QMContext qmContext, String name) {
        File marker = getMarker(qmContext, name);
        // Checking exists first keeps a marker that is already absent from producing a warning.
        if (marker.exists() && !marker.delete()) {
            QL.with(this).w("Could not remove marker " + marker.getAbsolutePath());
        }
    }
}
