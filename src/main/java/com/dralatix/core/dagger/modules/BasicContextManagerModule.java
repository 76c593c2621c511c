package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.application.QMApplication;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the application Context. The adapter has no newModule, so every graph that uses this
 * module is created with an instance of it.
 */
@Module(
        injects = {
                QMApplication.class
        },
        complete = false,
        library = true
)
public class BasicContextManagerModule {

    private final Context context;

    public BasicContextManagerModule(Context context) {
        // Keeps the application context, so no Activity is held by a graph.
        this.context = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    @Provides
    Context getApplicationContext() {
        return context;
    }
}
