/*
 * Opens the main drawer of an installed sfo15 event through the start component's own main-view
 * intent. It checks that the drawer is open at start and that the menu lists the visible
 * components in order. It then checks that a click starts either that component's screen or, for a
 * component that needs a user, LoginActivity.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.logon.view.LoginActivity;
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
public class MainDrawerActivityTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void listsTheVisibleComponentsAndOpensThemOrTheLogOnTheyNeed() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        // The home intent comes from the start component itself, so the activity gets the same
        // extras the app would send it.
        Intent home = event.getQMComponentsByName().get(QMStartComponent.getComponentName()).getMainViewIntent(EventFixture.context());
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, home).setup().get();

        assertTrue(((DrawerLayout) activity.findViewById(R.id.mainDrawerLayout)).isDrawerOpen(GravityCompat.START));
        // The menu rows appear only after setup, so the test waits for at least one row before
        // reading the titles.
        ListView menu = EventFixture.waitForRows(activity, R.id.mainComponentList, 1);
        assertEquals("Sessions, My Schedule, Speakers, Attendees, Exhibitors, Sponsors, Documents, My Documents, Surveys, "
                + "Polls, Session Check-In, Floor Plan", EventFixture.rowTexts(menu, R.id.rowTitle));

        // Positions are zero-based in the list checked above, so 6 is Documents; with a null view,
        // only the position and id take part in the click.
        menu.performItemClick(null, 6, 6);   // Documents
        assertEquals(event.getQMComponentsByName().get("Documents").getMainViewIntent(activity).getComponent(),
                shadowOf(activity).getNextStartedActivity().getComponent());
        // Position 1 is My Schedule; with no user logged on, the click starts LoginActivity
        // instead of the component.
        menu.performItemClick(null, 1, 1);   // My Schedule needs a logged-on user
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
