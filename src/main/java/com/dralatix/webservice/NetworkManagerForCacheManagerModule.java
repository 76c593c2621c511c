package com.dralatix.webservice;

import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

/**
 * The private graph of WebServiceCacheManager: a cut-down NetworkManagerModule for the cache's
 * own network helper. It binds the plain NetworkManagerRetrofit, because the caching manager
 * needs a WebServiceCacheManager, which would build this graph again. Its client has no HTTP
 * cache, so it never opens a second Cache on NetworkManagerModule's directory. Context and
 * NetworkTrustedDomainManager come from the BasicContextManagerModule and TrustedDomainBaseModule
 * instances created with it.
 */
@Module(
        injects = {
                CacheNetworkHelperImpl.class
        },
        complete = false,
        library = true
)
public class NetworkManagerForCacheManagerModule {

    @Provides
    @Singleton
    Client provideClientInterface() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        return new OkClient(okHttpClient);
    }

    @Provides
    @Singleton
    NetworkManagerInterface provideNetworkManager(NetworkManagerRetrofit networkManager) {
        return networkManager;
    }

    @Provides
    NetworkManagerLogLevel provideLogLevel() {
        NetworkManagerLogLevel networkManagerLogLevel = new NetworkManagerLogLevel();
        networkManagerLogLevel.setLogLevel(RestAdapter.LogLevel.HEADERS);
        return networkManagerLogLevel;
    }
}
