/*
 * Checks the message search screen against three messages written straight into the user database:
 * two in the Inbox and one in Sent. setUp installs an event whose configuration gains a Messaging
 * component, then stores the rows. The test opens the search from that component's search intent,
 * types a query, and checks the filter bar, the matching rows and the details intent that a tapped
 * row starts. The same intent is then reused with a Sent folder extra, and last the screen is
 * started with no extras at all.
 */
package com.dralatix.conference.messaging;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.conference.messaging.view.details.MessageDetailsActivity;
import com.dralatix.conference.messaging.view.search.MessageSearchActivity;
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
public class MessageSearchActivityTest {

    private QMMessagingComponent messaging;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        // The second string is the first with a Messaging component element in front of it, which
        // gives the event the "Messaging" component looked up below.
        QMQuickEvent event = EventFixture.install("sfo15", "en_US", "<component name=\"Push Messaging\"",
                "<component name=\"Messaging\" id=\"messaging\" title=\"Messages\"/><component name=\"Push Messaging\"");
        messaging = (QMMessagingComponent) event.getQMComponentsByName().get("Messaging");
        store("QMInboxFolderType", "Bob Nguyen", "Alice Martin", "Lunch?");
        store("QMInboxFolderType", "Chloe Dubois", "Alice Martin", "Slides for Bob");
        store("QMSentFolderType", "Alice Martin", "Bob Nguyen", "Re: Lunch?");
    }

    /**
     * Writes one row into the Messages table of the UserInfoDB for sfo15/en_US; every row gets the
     * same attendee, time and active flag, so only folder, names and subject tell the rows apart.
     */
    private void store(String folder, String sender, String recipient, String subject) throws Exception {
        ContentValues row = new ContentValues();
        row.put("folder", folder);
        row.put("senderName", sender);
        row.put("recipientName", recipient);
        row.put("subject", subject);
        row.put("attendeeId", "A100");
        row.put("time", "1429088400");
        row.put("qmActive", "1");
        QMDatabaseManagerImpl.getInstance(EventFixture.context()).getQMDatabase(new QMDBContext("sfo15", "en_US"), "UserInfoDB").insert("Messages", row);
    }

    @Test
    public void searchesTheInboxBySenderAndOpensAFoundMessage() throws Exception {
        Intent intent = messaging.getSearchIntent(EventFixture.context());
        Activity search = Robolectric.buildActivity(MessageSearchActivity.class, intent).setup().get();

        // The Inbox is searched by sender or subject, never by recipient.
        ViewGroup filters = (ViewGroup) search.findViewById(R.id.searchFilterBar);
        assertEquals(2, filters.getChildCount());
        assertEquals("Subject", ((TextView) filters.getChildAt(1)).getText().toString());

        ((EditText) search.findViewById(R.id.searchEditText)).setText("bob");
        // The Inbox is searched by the first filter: "bob" matches sender "Bob Nguyen" but not the
        // subject "Slides for Bob", and the Sent row addressed to Bob is in another folder, so one
        // row is expected.
        ListView rows = EventFixture.waitForRows(search, R.id.searchListView, 1);
        // This wait requires exactly one row, not just at least one, so a second match that
        // arrives late still fails the test.
        EventFixture.waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Bob Nguyen", EventFixture.rowTexts(rows, R.id.messageRowName));
        assertEquals("Lunch?", EventFixture.rowTexts(rows, R.id.messageRowSubject));

        rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The details screen gets the list row's id as "ID" and the folder the search ran in.
        assertEquals(rows.getItemIdAtPosition(0), detail.getLongExtra("ID", -1));
        assertEquals("QMInboxFolderType", detail.getStringExtra("folder"));

        // The Sent folder is searched by recipient.
        intent.putExtra(QMBundleKeys.SEARCH_MESSAGE_FOLDER, "QMSentFolderType");
        // The reused intent now carries a Sent folder extra, and "bob" matches the recipient of
        // "Re: Lunch?".
        search = Robolectric.buildActivity(MessageSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("bob");
        assertEquals("Re: Lunch?", EventFixture.rowTexts(EventFixture.waitForRows(search, R.id.searchListView, 1), R.id.messageRowSubject));

        // Started with no extras, the search offers all three filters.
        search = Robolectric.buildActivity(MessageSearchActivity.class).setup().get();
        assertEquals(3, ((ViewGroup) search.findViewById(R.id.searchFilterBar)).getChildCount());
    }
}
