package com.dralatix.core.networking;

/**
 * Byte progress of a download or upload. totalBytes is -1 when the size is not known.
 */
public interface NetworkProgressCallback {

    void onProgress(long bytesTransferred, long totalBytes);
}
