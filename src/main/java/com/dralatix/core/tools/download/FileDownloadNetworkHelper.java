package com.dralatix.core.tools.download;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkProgressCallback;

/**
 * Downloads a URL to a local file for one event.
 */
public interface FileDownloadNetworkHelper {

    void downloadFileSynchronous(String url, String filePath, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    void downloadFileSynchronousPOST(String url, String filePath, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    void downloadFile(String url, String filePath, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);
}
