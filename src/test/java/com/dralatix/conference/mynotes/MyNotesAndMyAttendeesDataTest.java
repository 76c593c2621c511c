/*
 * Covers two per-attendee stores: notes and favourite attendees. A note is typed on session E2's
 * details screen through its My Notes menu item. Three more notes are then saved straight through
 * the DAO with fixed times, and the My Notes screen is checked for grouping by owner and for
 * order. Last, three favourites are saved for A100 and read back through a join with the Attendees
 * table.
 */
package com.dralatix.conference.mynotes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.view.details.EventDetailsTabFragmentActivity;
import com.dralatix.conference.mynotes.QMMyNotesComponent.FROM_TYPE;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.mynotes.view.MyNotesActivity;
import com.dralatix.conference.myattendees.dao.MyAttendeesDAOImpl;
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
public class MyNotesAndMyAttendeesDataTest {

    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        // The replacement adds a My Notes component ahead of the Speakers one, so the component
        // lookup further down finds it.
        event = EventFixture.install("sfo15", "en_US", "<component name=\"Speakers\"",
                "<component name=\"My Notes\" id=\"mynotes\" title=\"My Notes\"/><component name=\"Speakers\"");
        event.getQMUserManager().logIn("A100", "tok-alice-sfo15", "alice");
    }

    @Test
    public void noteWrittenOnASessionIsListedUnderItAndNotesGroupByTheirSession() throws Exception {
        QMEventsComponent events = (QMEventsComponent) event.getQMComponentsByName().get("Events");
        Intent intent = events.getDetailIntent(EventFixture.context(), null).putExtra("ID", events.getEventDAO().init("E2").getId());
        EventDetailsTabFragmentActivity details = Robolectric.buildActivity(EventDetailsTabFragmentActivity.class, intent).setup().get();
        // The menu item starts MyNotesActivity with an intent tied to E2, and that started intent
        // is what builds the notes screen.
        shadowOf(details).clickMenuItem(R.id.my_notes);
        Activity notes = Robolectric.buildActivity(MyNotesActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((EditText) notes.findViewById(R.id.myNotesEditText)).setText("Ask about conflicts");
        notes.findViewById(R.id.myNotesSaveButton).performClick();
        ListView list = (ListView) notes.findViewById(R.id.myNotesList);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ask about conflicts", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The second line holds the owning session's title followed by " - " and more text, hence
        // the prefix check.
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().startsWith("Mobile Data at Scale - "));

        // My Notes from the drawer, older note on E1, newer one on E2 again, one general note: every
        // note under its owner, E2's group (latest) first, general last
        QMMyNotesComponent myNotes = (QMMyNotesComponent) event.getQMComponentsByName().get("My Notes");
        MyNoteDAO dao = myNotes.getMyNoteDAO();
        save(dao, "E1", FROM_TYPE.EVENT_TYPE, "Keynote remark", 1000);
        save(dao, "", FROM_TYPE.GENERAL_TYPE, "Buy coffee", 2000);
        // 4000000000 is above Integer.MAX_VALUE, so the literal needs the L suffix; the note sorts
        // ahead of the one saved from the screen, so within E2's group it counts as newer.
        save(dao, "E2", FROM_TYPE.EVENT_TYPE, "Second thought", 4000000000L);
        list = (ListView) Robolectric.buildActivity(MyNotesActivity.class, myNotes.getMainViewIntent(EventFixture.context()))
                .setup().get().findViewById(R.id.myNotesList);
        assertEquals("Second thought, Ask about conflicts, Keynote remark, Buy coffee", EventFixture.rowTexts(list, android.R.id.text1));
        // Each second line loses its " - ..." suffix, leaving only owner titles. The general note
        // has time 2000, newer than E1's 1000, yet it sorts last, so the General group follows
        // every session group whatever its time.
        assertEquals("Mobile Data at Scale, Mobile Data at Scale, Opening Keynote, General",
                EventFixture.rowTexts(list, android.R.id.text2).replaceAll(" - [^,]*", ""));

        MyAttendeesDAOImpl myAttendees = new MyAttendeesDAOImpl(event.getQMContext(), event.getQMEventLocaleManager());
        for (String attendee : new String[]{"A101", "A102", "A100"}) {
            myAttendees.init(attendee, "A100", "Attendee").save();
        }
        // The favourites were saved as A101, A102, A100 but come back in another order, so the
        // order comes from the query; A100 saved as its own favourite is listed too.
        assertEquals("Chloe, Alice, Bob", column(myAttendees.getFavouritesWithTable("Attendee", "Attendees", "attendeeId", "A100"), "firstName"));
    }

    /**
     * init builds the note for attendee A100 with owner id, owner type and text; setTime replaces
     * its time before save so the ordering checks are fixed.
     */
    private static void save(MyNoteDAO dao, String objectId, FROM_TYPE type, String text, long time) throws Exception {
        QMMyNote note = dao.init("A100", objectId, type, text);
        note.setTime(time);
        note.save();
    }

    /**
     * Walks the cursor from its starting position to the end, joins one column's values with ", "
     * and closes the cursor; an empty cursor gives an empty string.
     */
    private static String column(Cursor cursor, String name) {
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext()) {
            values.append(values.length() == 0 ? "" : ", ").append(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values.toString();
    }
}
