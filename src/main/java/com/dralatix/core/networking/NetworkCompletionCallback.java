package com.dralatix.core.networking;

/**
 * The end of an asynchronous request: the result text, or an exception (with the error data as
 * result).
 */
public interface NetworkCompletionCallback {

    void done(String result, NetworkManagerException e);
}
