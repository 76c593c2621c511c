package com.dralatix.qmactivity;

import android.support.v7.app.ActionBarActivity;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;

import dagger.ObjectGraph;

/**
 * AppCompat activity that carries its own Dagger graph, so subclasses can call inject(this). The
 * graph is built on first access from MultiEventManagerModule, the same graph QMMapActivity uses.
 */
public abstract class InjectingActionBarActivity extends ActionBarActivity implements Injector {

    private ObjectGraph objectGraph;

    @Override
    public ObjectGraph getObjectGraph() {
        if (objectGraph == null) {
            objectGraph = ObjectGraph.create(new MultiEventManagerModule());
        }
        return objectGraph;
    }

    @Override
    public void inject(Object object) {
        getObjectGraph().inject(object);
    }
}
