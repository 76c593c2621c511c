package com.dralatix.quickstart.configuration;

/**
 * The result of an asynchronous call: the value, or the exception that stopped it.
 */
public interface QMCallback<T> {

    void done(T result, Exception e);
}
