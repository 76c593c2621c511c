/*
 * Runs the offline path of the webservice cache end to end. While the connection is reported as
 * down, an RPC error log for the sfo15 event must sit in CacheWorker's cache manager and not reach
 * the local EventBackend. Once the network returns, the log must be posted exactly once and the
 * cache emptied. setUp resets the app files and starts the backend with the fixture data, and
 * tearDown stops it after each test.
 */
package com.dralatix.webservice;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebserviceCacheConnectivityReceiverTest {

    private EventBackend backend;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        backend = EventBackend.start(8765, EventFixture.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void rpcMadeOfflineIsCachedAndReplayedWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class));
        // The connected NetworkInfo is captured before it is replaced, so the same object can be
        // restored later to bring the app back online.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets receivers on the main thread handle the broadcast before the
        // RPC is logged.
        ShadowLooper.idleMainLooper();

        event.getRPCLogBuilder().begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                .errorNumber("7").logMessage("made offline").logDetails("details").log();

        WebserviceCacheManagerInterface caches = CacheWorker.getInstance(app).cacheManager;
        List<CachedRequestBundle> stored = caches.getCachedRequests();
        assertEquals(1, stored.size());
        assertEquals("logError", stored.get(0).getName());
        assertEquals("sfo15", stored.get(0).getAppKey());
        // While offline nothing may reach the backend, so the request exists only in the cache.
        assertTrue(backend.posted("logError").isEmpty());

        connectivity.setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long deadline = System.currentTimeMillis() + 20000;
        // The replay is not awaited directly, so the test polls. Each pass idles the main looper
        // and sleeps 50 ms. Polling stops once the backend has the log and the cache is empty, or
        // after 20 seconds, and the assertions below then fail on a timeout.
        while ((backend.posted("logError").isEmpty() || !caches.getCachedRequests().isEmpty()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, backend.posted("logError").size());
        assertEquals("made offline", backend.posted("logError").get(0).get("logMessage"));
        // The app key kept in the cached bundle reaches the backend as the appId field.
        assertEquals("sfo15", backend.posted("logError").get(0).get("appId"));
        assertTrue(caches.getCachedRequests().isEmpty());
    }
}
