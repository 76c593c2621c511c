/*
 * Root Dagger module that gathers the listed modules' bindings into one complete, non-library
 * graph. It provides nothing itself, so every binding comes from the included modules.
 */
package com.dralatix.core.dagger.modules;

@dagger.Module(
        includes = {
                BasicContextManagerModule.class,
                ConferenceComponentFactoryModule.class,
                QMDatabaseManagerBaseModule.class,
                NetworkManagerModule.class,
                DatabaseManagerAndSwapIndicatorModule.class,
                ConferenceComponentFactoryModule.class,
                AnalyticsDaggerModule.class,
                TrustedDomainModule.class
        },
        complete = true,
        library = false)
public class QMDaggerModule {}
