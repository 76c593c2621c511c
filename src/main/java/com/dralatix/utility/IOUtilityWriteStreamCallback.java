package com.dralatix.utility;

/**
 * Progress of a stream being written to a file.
 */
public interface IOUtilityWriteStreamCallback {

    void onFileWrite(int totalBytesSoFar);

    void onFileWriteCompleted();
}
