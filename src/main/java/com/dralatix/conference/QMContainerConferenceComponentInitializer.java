package com.dralatix.conference;

import com.dralatix.core.configuration.QMContainerComponentInitializerCore;

import java.util.Set;

/**
 * The app's container component initializer. Add the names of project components every container
 * must have here.
 */
public class QMContainerConferenceComponentInitializer extends QMContainerComponentInitializerCore {

    @Override
    protected Set<String> getRequiredComponentNames() {
        // Keep the super call so the container component stays required.
        return super.getRequiredComponentNames();
    }
}
