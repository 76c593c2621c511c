/*
 * Checks session check-in by code against a stub backend. Opening the screen syncs the checked-in
 * sessions, and the list starts empty. Entering "session:E2" and pressing the button posts a
 * check-in and adds that session to the list without reopening the screen.
 */
package com.dralatix.conference.sessioncheckin;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;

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
    public void checksInByCodeAndListsTheCheckedInSessionAtOnce() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        EventFixture.logOn(event, "alice", "wonder15");
        QMSessionCheckInComponent checkIn = (QMSessionCheckInComponent) event.getQMComponentsByName().get("Session Check-In");
        SessionCheckInActivity screen = Robolectric.buildActivity(SessionCheckInActivity.class, checkIn.getMainViewIntent(EventFixture.context())).setup().get();
        // The views are found by position inside the content view's first child: 0 is the code
        // field, 1 the button and 3 the session list, so reordering them breaks these lookups.
        ViewGroup views = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ListView sessions = (ListView) views.getChildAt(3);
        // Waiting for this call keeps the empty-list assertion from running before the sync has
        // answered.
        EventFixture.waitUntil(() -> backend.calls().contains("getCheckedInEvents"));   // the sync on opening
        assertEquals(0, sessions.getAdapter().getCount());

        ((EditText) views.getChildAt(0)).setText("session:E2");
        views.getChildAt(1).performClick();
        // The single post and the single row are waited on together.
        EventFixture.waitUntil(() -> backend.posted("checkIn").size() == 1 && sessions.getAdapter().getCount() == 1);
        // Each row view is itself a TextView that holds the session title.
        assertEquals("Mobile Data at Scale", ((TextView) sessions.getAdapter().getView(0, null, sessions)).getText().toString());
    }
}
