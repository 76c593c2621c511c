/*
 * Supplies CacheNetworkHelper by taking it from the WebServiceCacheManager that comes through
 * WebserviceCacheManagerBaseDaggerModule, and lists QMAnalyticsHelperImpl for injection.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.analytics.QMAnalyticsHelperImpl;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.webservice.WebServiceCacheManager;

import dagger.Provides;

@dagger.Module(
        includes = WebserviceCacheManagerBaseDaggerModule.class,
        injects = {QMAnalyticsHelperImpl.class}
)
public class AnalyticsDaggerModule {


    @Provides
    CacheNetworkHelper provideCacheNetworkHelper(WebServiceCacheManager cacheManager){
        return cacheManager.getCacheNetworkHelper();
    }
}
