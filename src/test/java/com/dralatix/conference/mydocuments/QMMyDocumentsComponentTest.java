/*
 * Follows one document from the documents section into My Documents and back out. The logged-in
 * attendee adds document D3 with the briefcase button on its details screen. The My Documents list
 * then shows it, and its export menu item starts a mail intent that lists the title and URL. A
 * context-menu selection on row 0 removes the document until the list is empty and its placeholder
 * shows. Each step depends on the one before, since the list has a row only after the briefcase
 * click.
 */
package com.dralatix.conference.mydocuments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.view.details.DocumentDetailsFragmentActivity;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QMMyDocumentsComponentTest {

    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        event = EventFixture.install("sfo15", "en_US");
        // This test starts no stub backend; the attendee is logged in directly through the user
        // manager with an id, a token and a user name.
        event.getQMUserManager().logIn("A100", "tok-alice-sfo15", "alice");
    }

    @Test
    public void documentAddedFromItsDetailIsListedExportedByMailAndRemoved() throws Exception {
        QMDocumentsComponent documents = (QMDocumentsComponent) event.getQMComponentsByName().get("Documents");
        // The details intent gets document D3's local row id, taken from the DAO.
        Intent detail = documents.getDetailIntent(EventFixture.context(), null)
                .putExtra("ID", documents.getDocumentDAO().init("D3").getId());
        Robolectric.buildActivity(DocumentDetailsFragmentActivity.class, detail).setup().get()
                .findViewById(R.id.documentDetailsBriefcaseButton).performClick();

        QMMyDocumentsComponent myDocuments = (QMMyDocumentsComponent) event.getQMComponentsByName().get("My Documents");
        FragmentActivity list = Robolectric.buildActivity(QMStandardListFragmentActivity.class,
                myDocuments.getMainViewIntent(EventFixture.context())).setup().get();
        ListView rows = EventFixture.waitForRows(list, R.id.qmListView, 1);
        assertEquals("Keynote Slides", EventFixture.rowTexts(rows, R.id.documentRowTitle));

        shadowOf(list).clickMenuItem(R.id.export);
        Intent mail = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("My Documents from SAA SFO 15", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The whole mail text is passed as the assertion message, so a failure prints the full
        // body.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT),
                mail.getStringExtra(Intent.EXTRA_TEXT).contains("Keynote Slides\nURL: http://127.0.0.1:8765/files/sfo15/agenda.txt\n"));

        Fragment fragment = list.getSupportFragmentManager().findFragmentById(R.id.content);
        // A plain RoboMenuItem carries no menu info, so this one returns adapter info for position
        // 0 with no target view; the fragment handles it as removal of that row, as the empty list
        // afterwards shows.
        fragment.onContextItemSelected(new RoboMenuItem() {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        EventFixture.waitUntil(() -> rows.getAdapter().getCount() == 0);
        assertTrue(list.findViewById(R.id.qmListPlaceholder).isShown());
    }
}
