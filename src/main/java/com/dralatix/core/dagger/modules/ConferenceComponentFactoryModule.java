/*
 * Supplies the @ForQuickEvent component factory for events by serving the
 * QMComponentRegistryFactory, which Dagger builds itself, as QMComponentFactory. Because complete
 * is true, Dagger checks that everything this module needs is bound.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.QMComponentRegistryFactory;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.qualifiers.ForQuickEvent;
import com.dralatix.quickstart.configuration.QMComponentsXMLParser;
import com.dralatix.quickstart.configuration.QMQuickEventCoreImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The component factory of the events.
 */
@Module(
        injects = {
                QMQuickEventCoreImpl.class,
                QMComponentsXMLParser.class
        },
        complete = true
)
public class ConferenceComponentFactoryModule {

    // @Singleton keeps one factory per graph, and the qualifier keeps it apart from the
    // container's factory.
    @Provides
    @Singleton
    @ForQuickEvent
    QMComponentFactory provideComponentFactory(QMComponentRegistryFactory qmComponentFactory) {
        return qmComponentFactory;
    }
}
