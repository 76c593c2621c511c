/*
 * Has no provider methods; it combines the swap-indicator, database-manager and encryption modules
 * so that QMFullDBUpdater and MySnapEventsRemovalUtil can be injected from all three.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.QMFullDBUpdater;
import com.dralatix.snap.MySnapEventsRemovalUtil;

@dagger.Module(
        includes = {
                DatabaseSwapIndicatorBaseModule.class,
                QMDatabaseManagerBaseModule.class,
                DatabaseEncryptionDaggerModule.class,
        },

        injects = {
                QMFullDBUpdater.class,
                MySnapEventsRemovalUtil.class
    })
public class DatabaseManagerAndSwapIndicatorModule {
}
