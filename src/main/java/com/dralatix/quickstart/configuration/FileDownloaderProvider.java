package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.download.FileDownloader;

/**
 * Supplies the event's file downloader.
 */
public interface FileDownloaderProvider {

    FileDownloader getFileDownloader();
}
