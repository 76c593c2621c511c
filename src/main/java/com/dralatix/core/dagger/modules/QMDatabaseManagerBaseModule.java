/*
 * Declares an incomplete library module that turns an Android Context into a QMDatabaseManager
 * through QMDatabaseManagerImpl.getInstance.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;

import dagger.Module;
import dagger.Provides;

@Module(
        complete = false,
        includes = {
                BasicContextManagerModule.class
        },
        library = true
)
public class QMDatabaseManagerBaseModule {

    public QMDatabaseManagerBaseModule(){}

    // Unscoped, so the graph calls this on every request; any reuse of one instance is left to
    // getInstance.
    @Provides
    QMDatabaseManager provideQPDatabaseManager(Context context){
        return QMDatabaseManagerImpl.getInstance(context);
    }

}
