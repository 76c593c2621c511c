package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.core.conference.update.QMDeltaDBUpdaterImpl;
import com.dralatix.core.conference.update.QMProjectUpdaterImpl;
import com.dralatix.push.GCMIntentService;

/**
 * The app's own additions to the root graph (QMApplication): the container's component factory,
 * the file manager and the notifier, and the classes that the application or an event injects
 * and that no other module lists.
 */
@dagger.Module(
        includes = {
                ContainerComponentFactoryModule.class,
                QMFileManagerBaseModule.class,
                NotifierBaseModule.class
        },
        injects = {
                QMDataUpdateManagerImpl.class,
                QMDeltaDBUpdaterImpl.class,
                QMProjectUpdaterImpl.class,
                GCMIntentService.class
        },
        complete = false,
        library = true
)
public class QMApplicationDaggerModule {
}
