package com.dralatix.core.loader;

/**
 * A loader's own query step: returns the loaded contents (null when there are none).
 */
public interface ActiveRecordLoaderQuery<T> {

    T query();
}
