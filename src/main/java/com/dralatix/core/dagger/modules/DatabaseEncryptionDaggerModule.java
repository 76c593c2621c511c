/*
 * Exposes QMDatabaseEncryptionHelper through its getInstance() accessor, lists database and snap
 * classes for members injection, and includes MultiEventManagerModule. complete = false means
 * Dagger does not require this module and its includes to supply every dependency of the listed
 * classes.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.developer.DeveloperExportSnapContentsAsynTask;
import com.dralatix.snap.MySnapEventsRemovalUtil;

import dagger.Provides;

@dagger.Module(
        complete = false,
        includes = MultiEventManagerModule.class,
        injects = {
                QMDatabase.class,
                DeveloperExportSnapContentsAsynTask.class,
                MySnapEventsRemovalUtil.class,
                QMDatabaseFileManager.class,
                QMDatabaseManagerImpl.class,
                QMDatabaseFileManager.class
        })
public class DatabaseEncryptionDaggerModule {

    @Provides
    QMDatabaseEncryptionHelper provideEncryptionHelper(){
        // Calls getInstance() on every provision and keeps no reference of its own.
        return QMDatabaseEncryptionHelper.getInstance();
    }


}
