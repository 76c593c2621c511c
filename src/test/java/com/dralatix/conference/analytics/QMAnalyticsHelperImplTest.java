/*
 * Tests how the analytics helper batches a session's rows and sends them. The first test runs a
 * stub EventBackend on port 8765, reports nine document views, and waits for a markBulk post of
 * ten items. The second test runs without a backend and counts the onAnalyticsReportFailure events
 * posted on QMEventBus. rows reads the stored analytics rows of a session, which shows whether a
 * send cleared them or left them in place.
 */
package com.dralatix.conference.analytics;

import android.database.Cursor;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QMAnalyticsHelperImplTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void sendsTheSessionInBulkOnceItHasTenRows() throws Exception {
        EventBackend backend = EventBackend.start(8765, EventFixture.DATA);
        try {
            QMQuickEvent event = EventFixture.install("sfo15", "en_US");
            QMAnalyticsHelper analytics = event.getQPAnalyticsHelper();
            // Nine reports plus the startSession entry make ten rows, the count the test expects
            // to trigger the bulk send.
            for (int i = 0; i < 9; i++) {
                analytics.reportAnalyticsByKey("Documents", "details:primary", "D" + i);
            }

            EventFixture.waitUntil(() -> backend.posted("markBulk").size() == 10);
            List<Map<String, Object>> sent = backend.posted("markBulk");
            assertEquals("startSession", sent.get(0).get("method"));
            // The tenth item is the last view. Its fifth parameter is the readable name that the
            // details:primary key of Documents maps to.
            assertEquals("Document Details", ((List<?>) sent.get(9).get("params")).get(4));
            // A successful send deletes the session's rows.
            EventFixture.waitUntil(() -> rows(event, analytics.getSessionId()) == 0);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aFailedSendKeepsTheRowsAndBacksOff() throws Exception {
        final AtomicInteger failures = new AtomicInteger();
        // An anonymous Otto subscriber. It is unregistered in the finally block so a failing test
        // does not leave it on the shared bus.
        Object receiver = new Object() {
            @Subscribe public void on(onAnalyticsReportFailure e) { failures.incrementAndGet(); }
        };
        QMEventBus.getInstance().register(receiver);
        try {
            // no backend runs: the send fails
            QMQuickEvent event = EventFixture.install("sfo15", "en_US");
            QMAnalyticsHelper analytics = event.getQPAnalyticsHelper();
            for (int i = 0; i < 9; i++) {
                analytics.reportAnalyticsByKey("Documents", "details:primary", "D" + i);
            }
            EventFixture.waitUntil(() -> failures.get() == 1);

            // The tenth report makes eleven rows, counting startSession. Within 500 ms it must
            // cause no second failure, so no new send is tried during the backoff, and all eleven
            // rows stay stored.
            analytics.reportAnalyticsByKey("Documents", "details:primary", "D9");
            Thread.sleep(500);
            assertEquals(1, failures.get());
            assertEquals(11, rows(event, analytics.getSessionId()));
        } finally {
            QMEventBus.getInstance().unregister(receiver);
        }
    }

    /**
     * The cursor is closed in the finally block so it is released even if getCount throws.
     */
    private static int rows(QMQuickEvent event, String sessionId) {
        Cursor cursor = event.getAnalyticsDAO().getAnalyticsForSessionId(sessionId);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
