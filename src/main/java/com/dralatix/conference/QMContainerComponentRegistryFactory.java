package com.dralatix.conference;

import com.dralatix.core.configuration.QMContainerComponentBaseRegistryFactory;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class is responsible for registering custom container components.
 */
@Singleton
public class QMContainerComponentRegistryFactory extends QMContainerComponentBaseRegistryFactory {

    @Inject
    public QMContainerComponentRegistryFactory() {
    }

    /**
     * Register your custom container components here.
     *
     * @param registry a map that holds component's skeleton class to name association.
     */
    @Override
    protected void registerCustomComponents(Map<String, Class> registry) {
        super.registerCustomComponents(registry);
    }
}
