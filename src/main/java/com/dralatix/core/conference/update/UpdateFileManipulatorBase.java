package com.dralatix.core.conference.update;

import android.text.TextUtils;

import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.log.QL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Base of the updaters' file helpers: downloads a file next to its target and only then moves it
 * onto the target, so a failed download never leaves a half-written target behind.
 */
public abstract class UpdateFileManipulatorBase {

    static final String DOWNLOAD_SUFFIX = ".download";

    /**
     * Downloads url (progress events carry tag) and puts the result at targetFile. Returns
     * targetFile, or null when anything failed; errors go to logReplaceFileError and are never
     * thrown.
     */
    public File downloadAndReplaceFile(FileDownloader fileDownloader, File targetFile, String tag, String url) {
        if (fileDownloader == null || targetFile == null || TextUtils.isEmpty(url)) {
            logReplaceFileError(url, new IllegalArgumentException("Missing downloader, target file or url"));
            return null;
        }

        File downloadFile = new File(targetFile.getAbsolutePath() + DOWNLOAD_SUFFIX);
        try {
            File parent = targetFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (downloadFile.exists()) {
                downloadFile.delete();
            }

            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).i("Downloading " + url + " to " + downloadFile.getAbsolutePath());
            fileDownloader.downloadFileSynchronous(url, downloadFile.getAbsolutePath(), tag);

            if (!downloadFile.exists()) {
                throw new FileNotFoundException("Nothing was downloaded to " + downloadFile.getAbsolutePath());
            }
            if (targetFile.exists() && !targetFile.delete()) {
                throw new IOException("Could not remove " + targetFile.getAbsolutePath());
            }
            if (!downloadFile.renameTo(targetFile)) {
                throw new IOException("Could not move the download to " + targetFile.getAbsolutePath());
            }
            return targetFile;
        } catch (Exception e) {
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            logReplaceFileError(url, e);
            return null;
        }
    }

    /**
     * info is the url that failed. Subclasses add their own server log entries.
     */
    public void logReplaceFileError(String info, Exception e) {
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).e("Error downloading file from " + info, e);
    }
}
