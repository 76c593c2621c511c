package com.dralatix.core.dagger;

import dagger.ObjectGraph;

/**
 * Holder of a Dagger graph that injects objects.
 */
public interface Injector {

    void inject(Object object);

    ObjectGraph getObjectGraph();
}
