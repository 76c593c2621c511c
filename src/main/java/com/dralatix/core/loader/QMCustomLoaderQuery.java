package com.dralatix.core.loader;

/**
 * Supplies the contents an {@link ActiveRecordObjectLoader} loads; called on the loader's
 * background thread.
 */
public interface QMCustomLoaderQuery<T> {

    T getLoaderContents();
}
