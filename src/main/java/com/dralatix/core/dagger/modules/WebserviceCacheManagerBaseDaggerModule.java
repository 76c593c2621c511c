/*
 * Declares a complete library module that provides one shared WebserviceCacheManagerInterface,
 * backed by WebServiceCacheManager, and lists CacheWorker as a type it can inject.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.webservice.CacheWorker;
import com.dralatix.webservice.WebServiceCacheManager;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        complete = true,
        includes = {
                TrustedDomainBaseModule.class
        },
        injects = {
                CacheWorker.class
        },
        library = true
)
public class WebserviceCacheManagerBaseDaggerModule {
    public WebserviceCacheManagerBaseDaggerModule(){

    }

    // Singleton scope keeps one cache manager per graph; the trusted-domain manager comes from the
    // included TrustedDomainBaseModule.
    @Provides
    @Singleton
    WebserviceCacheManagerInterface provideCacheManager(NetworkTrustedDomainManager trustedDomainManager){
        return new WebServiceCacheManager(trustedDomainManager);
    }
}
