/*
 * Supplies the @ForContainer component factory by serving the QMContainerComponentRegistryFactory,
 * which Dagger builds itself, as QMComponentFactory. It is used by the container event, its XML
 * parser and the component initializers listed in injects, such as the componentFactory field of
 * QMContainerComponentInitializerCore.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.QMContainerComponentRegistryFactory;
import com.dralatix.conference.QMContainerConferenceComponentInitializer;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.configuration.QMContainerComponentInitializerCore;
import com.dralatix.core.dagger.qualifiers.ForContainer;
import com.dralatix.quickstart.configuration.QMComponentsContainerXMLParser;
import com.dralatix.quickstart.configuration.QMContainerQuickEventImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The component factory of the container event.
 */
@Module(
        injects = {
                QMContainerQuickEventImpl.class,
                QMContainerComponentInitializerCore.class,
                QMContainerConferenceComponentInitializer.class,
                QMComponentsContainerXMLParser.class
        },
        complete = true
)
public class ContainerComponentFactoryModule {

    // @Singleton gives one instance per graph, and the @ForContainer qualifier keeps it apart from
    // the @ForQuickEvent factory of events.
    @Provides
    @Singleton
    @ForContainer
    QMComponentFactory provideComponentFactory(QMContainerComponentRegistryFactory qmComponentFactory) {
        return qmComponentFactory;
    }
}
