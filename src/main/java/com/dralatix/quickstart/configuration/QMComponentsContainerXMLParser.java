package com.dralatix.quickstart.configuration;

import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.qualifiers.ForContainer;

import javax.inject.Inject;

/**
 * The container's component parser: the same elements, made by the container's factory.
 */
public class QMComponentsContainerXMLParser extends QMComponentsXMLParser {

    @Inject
    @ForContainer
    QMComponentFactory containerComponentFactory;

    @Override
    protected QMComponentFactory getComponentFactory() {
        return containerComponentFactory;
    }
}
