/*
 * Has no provider methods; it gives the available-languages screens and the data-update swap
 * listener access to QMDatabaseManagerBaseModule's bindings. Because complete keeps its default of
 * true, all their dependencies must come from that one module.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.languages.AvailableLanguagesFragmentActivity;
import com.dralatix.conference.languages.AvailableLanguagesListFragment;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;

@dagger.Module(
        includes = QMDatabaseManagerBaseModule.class,
        injects = {
                AvailableLanguagesFragmentActivity.class,
                AvailableLanguagesListFragment.class,
                DataUpdateEventReceiverDBSwapListener.class
        }
)
public class DatabaseOnlyDaggerModule {
}
