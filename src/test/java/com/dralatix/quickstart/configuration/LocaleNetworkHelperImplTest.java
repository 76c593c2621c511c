/*
 * Fetches the locale list from the stub backend through LocaleNetworkHelperImpl and checks the
 * parsed locales. The event injects the helper before the request. The callback runs on another
 * thread, so its outcome goes into an array and is handed over through a latch.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.languages.data.QMLocale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocaleNetworkHelperImplTest {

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
    public void fetchesAndParsesTheServerLocaleList() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        LocaleNetworkHelperImpl helper = new LocaleNetworkHelperImpl(event);
        event.inject(helper);
        // Slot 0 holds the result and slot 1 the exception; an array lets the anonymous callback
        // write values the test thread reads after await.
        final Object[] outcome = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);

        helper.getAvailableLocales(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                outcome[0] = result;
                outcome[1] = e;
                done.countDown();
            }
        });

        assertTrue(done.await(20, TimeUnit.SECONDS));
        // TRUE means the list was fetched and parsed; the locales themselves are read back from
        // the helper, not from the callback.
        assertEquals(Boolean.TRUE, outcome[0]);
        List<String> locales = new ArrayList<String>();
        for (QMLocale locale : helper.getLoadedLocales()) {
            locales.add(locale.getLocale() + "=" + locale.getName());
        }
        // Each entry is code=name; the French name must keep its non-ASCII character exactly as
        // sent.
        assertEquals("[en_US=English, fr_FR=Français]", locales.toString());
    }
}
