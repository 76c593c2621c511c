/*
 * Binds Notifier to NotifierImpl, which Dagger builds itself, and includes
 * BasicContextManagerModule for the application Context; this binding sets no scope.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the notifier to its implementation.
 */
@Module(
        includes = {
                BasicContextManagerModule.class
        },
        complete = false,
        library = true
)
public class NotifierBaseModule {

    @Provides
    Notifier provideNotifier(NotifierImpl notifier) {
        return notifier;
    }
}
