/*
 * Opens the start component's main screen from an installed event and checks its action bar title,
 * bar tint, analytics record and search key handling. The launch intent comes from the event's
 * component map, so the screen is built the way the app opens it. A second launch, with the
 * current event id set to one that matches nothing, only needs setup to finish without an
 * exception.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QMActionBarFragmentActivityTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void titlesStylesReportsAndSearchesForItsComponent() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        Intent home = event.getQMComponentsByName().get(QMStartComponent.getComponentName()).getMainViewIntent(EventFixture.context());
        // setup() takes the activity through its start lifecycle so the action bar and analytics
        // are in place before the checks.
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, home).setup().get();

        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        // The bar tint is read from the screen's style sheet and must match the fixture event's
        // colour.
        assertEquals(0xFFB22222, activity.getStyleSheet().getBarTintColor());
        // Opening the screen must have written at least one markEvent row to the Analytics table
        // of the event's UserInfoDB; the cursor is closed once the count is read.
        Cursor views = QMDatabaseManagerImpl.getInstance(activity).getQMDatabase(new QMDBContext("sfo15", "en_US"), "UserInfoDB")
                .runQuery("SELECT COUNT(*) FROM Analytics WHERE methodName = 'markEvent'");
        views.moveToFirst();
        assertTrue("the screen's view is recorded", views.getInt(0) > 0);
        views.close();

        // The search key must start the universal search screen; Robolectric records the started
        // intent instead of launching it.
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertEquals(UniversalSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no event to resolve there is no analytics helper, and the screen starts all the same.
        QMMultiEventManagerImpl.getInstance().setCurrentQuickEventId("none");
        Robolectric.buildActivity(MainDrawerActivity.class).setup();
    }
}
