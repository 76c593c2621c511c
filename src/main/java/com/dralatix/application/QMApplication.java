package com.dralatix.application;

import android.app.Application;
import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.BasicContextManagerModule;
import com.dralatix.core.dagger.modules.QMApplicationDaggerModule;
import com.dralatix.core.dagger.modules.QMDaggerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.dagger.modules.TrustedDomainModule;

import dagger.ObjectGraph;

/**
 * The application: holds the application context for code without one, and the root Dagger graph.
 */
public class QMApplication extends Application implements Injector {

    public static Context context;

    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        getObjectGraph();
    }

    /**
     * Built on first use. BasicContextManagerModule and TrustedDomainBaseModule have no newModule,
     * so their instances are passed here.
     */
    @Override
    public synchronized ObjectGraph getObjectGraph() {
        if (objectGraph == null) {
            if (context == null) {
                context = this;
            }
            objectGraph = ObjectGraph.create(
                    new QMDaggerModule(),
                    new BasicContextManagerModule(this),
                    new TrustedDomainBaseModule(TrustedDomainModule.getTrustedDomains()),
                    new QMApplicationDaggerModule());
        }
        return objectGraph;
    }

    @Override
    public void inject(Object object) {
        getObjectGraph().inject(object);
    }
}
