/*
 * Tests the session details screen: its title, its tab bar, and the options menu actions for My
 * Schedule, calendar, notes, session Q&A and map. setUp installs sfo15 with NOTES_AND_QA in place
 * of the Speakers tag and logs a user in. The second test reinstalls the event without My
 * Schedule. open builds the detail intent for a session id and drains the main looper. tabText
 * reads the visible tab labels, and confirm accepts the latest dialog and returns its question.
 */
package com.dralatix.conference.events.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.mynotes.view.MyNotesActivity;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsTabFragmentActivityTest {

    /**
     * This text ends with the same Speakers tag that setUp passes as the text to replace. Putting
     * it in that tag's place adds My Notes and a Session QA component whose url points at the stub
     * backend's port, while Speakers stays in the configuration.
     */
    static final String NOTES_AND_QA = "<component name=\"My Notes\" id=\"mynotes\" title=\"My Notes\"/>"
            + "<component name=\"Session QA\" id=\"sessionqa\" title=\"Ask\" url=\"http://127.0.0.1:8765/files/sfo15/welcome.html\"/>"
            + "<component name=\"Speakers\"";

    private QMQuickEvent event;
    private QMEventsComponent events;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        event = EventFixture.install("sfo15", "en_US", "<component name=\"Speakers\"", NOTES_AND_QA);
        event.getQMUserManager().logIn("A100", "tok-alice-sfo15", "alice");
        events = (QMEventsComponent) event.getQMComponentsByName().get("Events");
    }

    private EventDetailsTabFragmentActivity open(String eventId) {
        // The second argument of getDetailIntent is null. The ID extra is the database id of the
        // session loaded by its string id.
        Intent intent = events.getDetailIntent(EventFixture.context(), null).putExtra("ID", events.getEventDAO().init(eventId).getId());
        EventDetailsTabFragmentActivity activity = Robolectric.buildActivity(EventDetailsTabFragmentActivity.class, intent).setup().get();
        // Drains the work posted during setup so fragments and tabs are bound before callers read
        // views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void showsTheSessionWithItsTabsAndActions() throws Exception {
        EventDetailsTabFragmentActivity details = open("E1");
        assertEquals("Opening Keynote", ((TextView) details.findViewById(R.id.eventInfoTitle)).getText().toString());
        RadioGroup tabs = (RadioGroup) details.findViewById(R.id.eventTabsRadioGroup);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Only visible tabs count, joined with single spaces.
        assertEquals("Details Speakers Surveys Documents", tabText(tabs));
        // The first tab's radio button drawable is a transparent color, so the tab shows only its
        // label.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ((RadioButton) tabs.getChildAt(0)).getButtonDrawable()).getColor());

        // my schedule: add after the confirmation, then remove
        QMMyScheduleComponent mySchedule = (QMMyScheduleComponent) event.getQMComponentsByName().get("My Schedule");
        // Each toggle asks for confirmation, and the question depends on whether the session is
        // already in My Schedule. confirm accepts it, and the DAO lookup for E1 and user A100
        // shows the entry added and then removed.
        shadowOf(details).clickMenuItem(R.id.my_schedule);
        assertEquals("Add this session to My Schedule?", confirm());
        assertTrue(mySchedule.getMyScheduleDAO().init("E1", "A100").exists());
        shadowOf(details).clickMenuItem(R.id.my_schedule);
        assertEquals("Remove this session from My Schedule?", confirm());
        assertFalse(mySchedule.getMyScheduleDAO().init("E1", "A100").exists());

        shadowOf(details).clickMenuItem(R.id.calendar);
        Intent calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Opening Keynote", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // End minus begin is 3,600,000 ms, which is one hour for this session.
        assertEquals(3600000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        shadowOf(details).clickMenuItem(R.id.my_notes);
        Intent notes = shadowOf(details).getNextStartedActivity();
        assertEquals(MyNotesActivity.class.getName(), notes.getComponent().getClassName());
        // Notes are opened for the object type EVENT_TYPE.
        assertEquals("EVENT_TYPE", notes.getStringExtra("myNotesObjectType"));

        shadowOf(details).clickMenuItem(R.id.session_qa);
        Intent qa = shadowOf(details).getNextStartedActivity();
        assertEquals(QMWebActivity.class.getName(), qa.getComponent().getClassName());
        // The Q&A web screen is titled with the session's title, not the component's title "Ask".
        assertEquals("Opening Keynote", qa.getStringExtra("activity_title"));

        shadowOf(details).clickMenuItem(R.id.map);
        // This only checks that the map item starts some activity.
        assertTrue(shadowOf(details).getNextStartedActivity() != null);
    }

    @Test
    public void withoutMyScheduleTheItemIsHiddenAndAnHtmlDescriptionIsShownAsHtml() throws Exception {
        // setUp has already installed the event, so the files are reset and the event is
        // reinstalled with the My Schedule component's text replaced by an empty string.
        AppFiles.reset();
        event = EventFixture.install("sfo15", "en_US", "<component name=\"My Schedule\" id=\"myschedule\" title=\"My Schedule\" login=\"true\"/>", "");
        events = (QMEventsComponent) event.getQMComponentsByName().get("Events");
        QMEvent session = events.getEventDAO().init("E3");
        // E3's description is rewritten as HTML and saved before its screen is opened.
        session.getDataMapper().setValue("description", "<p>Bring a <b>laptop</b></p>");
        session.save();

        EventDetailsTabFragmentActivity details = open("E3");
        // The menu is built with RoboMenu and both menu callbacks are called by hand, so item
        // visibility can be read directly.
        Menu menu = new RoboMenu(details);
        details.onCreateOptionsMenu(menu);
        details.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.my_schedule).isVisible());
        // Session QA is hidden as well, because this install lacks the NOTES_AND_QA components.
        assertFalse(menu.findItem(R.id.session_qa).isVisible());
        assertTrue(menu.findItem(R.id.calendar).isVisible());
        QMWebFragment description = (QMWebFragment) details.getSupportFragmentManager().findFragmentById(R.id.content);
        // The description fragment receives the raw HTML under KEY_CONTENT, not stripped text.
        assertEquals("<p>Bring a <b>laptop</b></p>", description.getArguments().getString(QMWebFragment.KEY_CONTENT));
        // Removing "Details Speakers" must leave nothing, so Details and Speakers are the only
        // visible tabs.
        assertEquals("", tabText((RadioGroup) details.findViewById(R.id.eventTabsRadioGroup)).replace("Details Speakers", ""));
    }

    /**
     * Skips hidden children and separates labels with one space, with no leading or trailing
     * space.
     */
    private static String tabText(RadioGroup tabs) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                text.append(text.length() == 0 ? "" : " ").append(((TextView) tabs.getChildAt(i)).getText());
            }
        }
        return text.toString();
    }

    /** Confirms the dialog showing and gives its question. */
    private static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the positive button's work so the caller's DAO check sees its result.
        ShadowLooper.idleMainLooper();
        // The CharSequence message goes through String.valueOf(Object), so a null message comes
        // back as the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
