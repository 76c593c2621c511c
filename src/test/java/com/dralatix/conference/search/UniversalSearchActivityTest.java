/*
 * Tests the universal search screen reached through QMCommon.launchSearchView. open() starts the
 * search from a bare activity and builds the screen from the intent that activity launched.
 * sectionTitles reads the filter bar back as a comma-separated list. One test searches as a guest,
 * switches from the first section to the second and opens a found speaker; the other replaces the
 * Events component with Tracks and expects no Sessions section.
 */
package com.dralatix.conference.search;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UniversalSearchActivityTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void searchesTheSectionsOpenToAGuestAndOpensAFoundSpeaker() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        Activity search = open(event);

        // Attendees need a log-on: a guest gets Sessions, Speakers, Exhibitors and Sponsors.
        ViewGroup sections = (ViewGroup) search.findViewById(R.id.searchFilterBar);
        assertEquals("Sessions, Speakers, Exhibitors, Sponsors", sectionTitles(search));

        ((EditText) search.findViewById(R.id.searchEditText)).setText("offline");
        ListView rows = EventFixture.waitForRows(search, R.id.searchListView, 1);
        // Sessions, the first section, is selected on opening, so "offline" finds a session row.
        assertEquals("Offline-First Workshop", EventFixture.rowTexts(rows, R.id.eventRowTitle));

        sections.getChildAt(1).performClick();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("sato");
        // The list already held a row from the session search, so a wait on the row count alone
        // could pass too early; this wait checks for a speaker name containing "Sato".
        EventFixture.waitUntil(() -> EventFixture.rowTexts((ListView) search.findViewById(R.id.searchListView), R.id.speakerRowName).contains("Sato"));
        ListView found = (ListView) search.findViewById(R.id.searchListView);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, found.getItemIdAtPosition(0));
        Intent detail = shadowOf(search).getNextStartedActivity();
        // The found speaker opens the same activity as the Speakers component's own details
        // intent, with the row id as "ID".
        assertEquals(event.getQMComponentsByName().get("Speakers").getDetailIntent(search, null).getComponent(), detail.getComponent());
        assertEquals(found.getItemIdAtPosition(0), detail.getLongExtra("ID", -1));
        assertTrue(detail.getLongExtra("ID", -1) > 0);
    }

    @Test
    public void aScheduleOfTracksWithoutSessionsOffersNoSessionSection() throws Exception {
        // The Events component tag is rewritten as a Tracks component, so the schedule has tracks
        // but no sessions.
        QMQuickEvent event = EventFixture.install("sfo15", "en_US", "<component name=\"Events\" id=\"events\"", "<component name=\"Tracks\" id=\"tracks\"");
        assertEquals("Speakers, Exhibitors, Sponsors", sectionTitles(open(event)));
    }

    private static Activity open(QMQuickEvent event) {
        // A plain activity acts as the launcher, so the intent it starts can be read from its
        // shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QMCommon.launchSearchView(from, event);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(UniversalSearchActivity.class, intent).setup().get();
    }

    /**
     * Joins the texts of the filter bar's children, in order, with ", ".
     */
    private static String sectionTitles(Activity search) {
        ViewGroup sections = (ViewGroup) search.findViewById(R.id.searchFilterBar);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < sections.getChildCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(((TextView) sections.getChildAt(i)).getText());
        }
        return titles.toString();
    }
}
