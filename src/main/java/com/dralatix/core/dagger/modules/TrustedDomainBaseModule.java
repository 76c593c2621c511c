package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.Module;
import dagger.Provides;

import java.util.List;

import javax.inject.Singleton;

/**
 * Binds the trusted-domain manager for the given domains. The adapter has no newModule, so every
 * graph that uses this module is created with an instance of it.
 */
@Module(
        complete = false,
        library = true
)
public class TrustedDomainBaseModule {

    private final List<String> trustedDomains;

    public TrustedDomainBaseModule(List<String> trustedDomains) {
        this.trustedDomains = trustedDomains;
    }

    @Provides
    @Singleton
    NetworkTrustedDomainManager provideNetworkTrustedDomainManager() {
        return new NetworkTrustedDomainManager(trustedDomains);
    }
}
