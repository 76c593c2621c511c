/*
 * Follows sponsor search from the sponsors list. The list's search menu item starts
 * SponsorSearchActivity, typing "glob" finds Globex, and tapping it opens its details with that
 * title. The search screen is then built again after the Sponsors component is removed from the
 * event, and that build must not throw.
 */
package com.dralatix.conference.sponsors.view.search;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.categories.view.EntityDetailsActivity;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SponsorSearchActivityTest {

    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        // The event is installed again before each test, after AppFiles.reset.
        event = EventFixture.install("sfo15", "en_US");
    }

    @Test
    public void searchesSponsorsByNameFromTheirListAndOpensTheOneChosen() throws Exception {
        QMComponent sponsors = event.getQMComponentsByName().get("Sponsors");
        Activity list = Robolectric.buildActivity(QMStandardListFragmentActivity.class, sponsors.getMainViewIntent(EventFixture.context())).setup().get();
        // Both sponsor rows must load before the menu is used.
        EventFixture.waitForRows(list, R.id.qmListView, 2);
        shadowOf(list).clickMenuItem(R.id.search);
        Intent searchIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(SponsorSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        Activity search = Robolectric.buildActivity(SponsorSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("glob");
        // "glob" is expected to match Globex alone.
        ListView results = EventFixture.waitForRows(search, R.id.searchListView, 1);
        assertEquals("Globex", EventFixture.rowTexts(results, R.id.sponsorRowName));

        results.performItemClick(null, 0, results.getItemIdAtPosition(0));
        Activity detail = Robolectric.buildActivity(EntityDetailsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("Globex", ((TextView) detail.findViewById(R.id.entityDetailsTitle)).getText().toString());

        // An event without sponsors still opens the search screen, with nothing to find.
        event.getQMComponentsByName().remove("Sponsors");
        // The removal changes the event's own component map; the only check here is that setup
        // with the same intent completes.
        Robolectric.buildActivity(SponsorSearchActivity.class, searchIntent).setup();
    }
}
