package com.dralatix.core.networking;

import com.dralatix.core.tools.log.QL;

/**
 * A completion callback that logs failed requests. Subclasses call super.done first and then
 * handle the result.
 */
public class NetworkCompletionBaseCallback implements NetworkCompletionCallback {

    @Override
    public void done(String result, NetworkManagerException e) {
        if (e != null) {
            QL.with(this).key(QL.LOG_KEY.NetworkResponse).w("Request failed: " + e.getMessage());
        }
    }
}
