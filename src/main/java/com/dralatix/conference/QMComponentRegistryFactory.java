package com.dralatix.conference;

import com.dralatix.core.configuration.QMComponentBaseRegistryFactory;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class is responsible for registering custom components.
 */
@Singleton
public class QMComponentRegistryFactory extends QMComponentBaseRegistryFactory {

    @Inject
    public QMComponentRegistryFactory() {
    }

    /**
     * Register your custom project components here.
     *
     * @param registry a map that holds component's skeleton class to name association.
     */
    @Override
    protected void registerCustomComponents(Map<String, Class> registry) {
        // Keep the super call so the base components stay registered. Add custom entries after it.
        super.registerCustomComponents(registry);
    }

}
