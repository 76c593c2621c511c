package com.dralatix.conference.sessioncheckin;

import android.database.Cursor;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QMSessionCheckInComponentTest {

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
    public void checksInByCodeAndListsTheCheckedInSession() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        EventFixture.logOn(event, "alice", "wonder15");
        QMSessionCheckInComponent checkIn = (QMSessionCheckInComponent) event.getQMComponentsByName().get("Session Check-In");
        assertFalse(checkIn.hasSessionCheckedInEvents());

        final AtomicReference<Object[]> answer = new AtomicReference<>();
        checkIn.checkIn("session:E2", (eventId, e) -> answer.set(new Object[]{eventId, e}));
        EventFixture.waitUntil(() -> answer.get() != null);
        assertNull(answer.get()[1]);
        assertEquals("E2", answer.get()[0]);

        // the check-in is synced into the user's check-ins after it succeeds
        EventFixture.waitUntil(checkIn::hasSessionCheckedInEvents);
        Cursor sessions = checkIn.getMySessionCheckedInEvents();
        try {
            assertEquals(1, sessions.getCount());
            assertTrue(sessions.moveToFirst());
            assertEquals("Mobile Data at Scale", sessions.getString(sessions.getColumnIndex("title")));
        } finally {
            sessions.close();
        }
        assertEquals(1, backend.posted("checkIn").size());
    }
}
