/*
 * Supplies the networking bindings used by the network helper classes. They are an OkHttp-backed
 * Retrofit Client with an on-disk response cache, a singleton NetworkManagerInterface, and a
 * holder for Retrofit's log level. Context is not bound here, so provideClientInterface gets it
 * from the graph this module is added to or from its included modules. The included modules add
 * further bindings the listed helpers may use.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl;
import com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.conference.polls.service.PollsNetworkHelperImpl;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl;
import com.dralatix.conference.quickmeetings.service.QuickMeetingsNetworkHelperImpl;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl;
import com.dralatix.conference.settings.service.SettingsNetworkHelperImpl;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl;
import com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl;
import com.dralatix.conference.webview.service.WebNetworkHelperImpl;
import com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.tools.download.FileDownloadNetworkHelperImpl;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl;
import com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

@dagger.Module(
    includes = {TrustedDomainBaseModule.class, WebserviceCacheManagerBaseDaggerModule.class},
    addsTo = BasicContextManagerModule.class,
    injects = {
            ContactExchangeNetworkHelperImpl.class,
            ContainerNetworkHelperImpl.class,
            DataUpdateNetworkHelperImpl.class,
            FileDownloadNetworkHelperImpl.class,
            GalleryNetworkHelperImpl.class,
            LeadGenerationNetworkHelperImpl.class,
            LocaleNetworkHelperImpl.class,
            LogonNetworkHelperImpl.class,
            MessagingNetworkHelperImpl.class,
            MyScheduleNetworkHelperImpl.class,
            PollsNetworkHelperImpl.class,
            PushRegisterNetworkHelperImpl.class,
            QuickMeetingsNetworkHelperImpl.class,
            RPCLogNetworkHelperImpl.class,
            SessionCheckInNetworkHelperImpl.class,
            SessionQANetworkHelperImpl.class,
            SurveysNetworkHelperImpl.class,
            SpeakOutsNetworkHelperImpl.class,
            SettingsNetworkHelperImpl.class,
            WebNetworkHelperImpl.class
    },
    complete = true,
    library = false)
public class NetworkManagerModule {

    @Provides
    Client provideClientInterface(Context context) {
        // Created before the try, so a client is returned even when the cache setup below throws.
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            // The cache lives in a "retrofit-cache" folder under the application's cache
            // directory. Going through the application context gives the same directory whichever
            // Context was injected.
            File httpCacheDirectory = new File(context.getApplicationContext().getCacheDir(), "retrofit-cache");
            if (!httpCacheDirectory.exists()) {
                httpCacheDirectory.mkdirs();
            }
            // Maximum cache size in bytes: 256 × 1024 × 1024 = 268,435,456, that is 256 MiB.
            Cache cache = new Cache(httpCacheDirectory, 256L * 1024 * 1024);
            okHttpClient.setCache(cache);
            // Set inside the try, so if creating the cache throws, this 30-second connect timeout
            // is not applied either and the client keeps OkHttp's default.
            okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a failure from this
            // method.
            QL.with(this).e("HTTP response cache failed to create");
        }
        return new OkClient(okHttpClient);
    }

    // @Singleton makes the graph keep one NetworkManagerInterface for its lifetime. The method
    // only narrows the injected concrete instance to the interface type.
    @Singleton
    @Provides
    NetworkManagerInterface provideNetworkManagerCachingRetrofit(NetworkManagerCachingRetrofit networkMgr){
        return networkMgr;
    }

    @Provides
    NetworkManagerLogLevel provideLogLevel(){
        NetworkManagerLogLevel networkManagerLogLevel = new NetworkManagerLogLevel();
        // Each call returns a new holder set to Retrofit's HEADERS level, which logs request and
        // response lines with their headers but not their bodies.
        networkManagerLogLevel.setLogLevel(RestAdapter.LogLevel.HEADERS);
        return networkManagerLogLevel;
    }
}
