/*
 * Tests the categorized Attendees list. Its first screen lists three category rows, with All
 * first. Choosing a row starts another list screen, titled with the category, that shows that
 * category's attendees. setUp installs sfo15 and logs a user in before each test. The tests
 * compare the comma-joined row labels that EventFixture.rowTexts returns.
 */
package com.dralatix.conference.categories;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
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
public class QMCategorizedComponentHelperTest {

    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        event = EventFixture.install("sfo15", "en_US");
        // Each attendee screen below is opened as this logged-in user.
        event.getQMUserManager().logIn("A100", "tok-alice-sfo15", "alice");
    }

    @Test
    public void listsCategoriesThenTheAttendeesOfTheChosenCategory() throws Exception {
        QMComponent attendees = event.getQMComponentsByName().get("Attendees");
        Activity categories = Robolectric.buildActivity(QMStandardListFragmentActivity.class,
                attendees.getMainViewIntent(EventFixture.context())).setup().get();
        ListView rows = EventFixture.waitForRows(categories, R.id.qmListView, 3);
        assertEquals("All, Speakers and staff, Delegates", EventFixture.rowTexts(rows, R.id.groupRowTitle));

        // Position 2 is the third row, Delegates. No row view is passed, so the list handles the
        // click from position and id alone.
        rows.performItemClick(null, 2, rows.getItemIdAtPosition(2));
        Intent category = shadowOf(categories).getNextStartedActivity();
        assertEquals("Delegates", category.getStringExtra("activity_title"));
        // Robolectric records the started intent without launching it, so the next screen is built
        // from that intent by hand.
        Activity delegates = Robolectric.buildActivity(QMStandardListFragmentActivity.class, category).setup().get();
        ListView people = EventFixture.waitForRows(delegates, R.id.qmListView, 2);
        assertEquals("Alice Martin, Bob Nguyen", EventFixture.rowTexts(people, R.id.attendeeRowName));
    }

    @Test
    public void allRowListsEveryAttendeeUnderTheComponentTitle() throws Exception {
        QMComponent attendees = event.getQMComponentsByName().get("Attendees");
        Activity categories = Robolectric.buildActivity(QMStandardListFragmentActivity.class,
                attendees.getMainViewIntent(EventFixture.context())).setup().get();
        ListView rows = EventFixture.waitForRows(categories, R.id.qmListView, 3);

        // Row 0 is All. Its screen takes the component title instead of a category name.
        rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
        Intent all = shadowOf(categories).getNextStartedActivity();
        assertEquals("Attendees", all.getStringExtra("activity_title"));
        Activity everyone = Robolectric.buildActivity(QMStandardListFragmentActivity.class, all).setup().get();
        ListView people = EventFixture.waitForRows(everyone, R.id.qmListView, 3);
        // All three attendees appear, and here as in the Delegates list the expected order follows
        // last names.
        assertEquals("Chloe Dubois, Alice Martin, Bob Nguyen", EventFixture.rowTexts(people, R.id.attendeeRowName));
    }
}
