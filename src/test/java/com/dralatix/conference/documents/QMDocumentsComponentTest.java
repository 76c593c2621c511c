/*
 * Walks the Documents component through its list, detail, viewer and search screens, then checks
 * that an open list reloads after its data changes. Each step reads back, with shadowOf, the
 * intent the previous screen started and builds the next activity from it. setUp installs event
 * sfo15 and casts its Documents component so tests can ask it for the main view and search
 * intents.
 */
package com.dralatix.conference.documents;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.view.details.DocumentDetailsFragmentActivity;
import com.dralatix.conference.documents.view.search.DocumentsSearchActivity;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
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
public class QMDocumentsComponentTest {

    private QMQuickEvent event;
    private QMDocumentsComponent documents;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        event = EventFixture.install("sfo15", "en_US");
        documents = (QMDocumentsComponent) event.getQMComponentsByName().get("Documents");
    }

    @Test
    public void listsDocumentsOpensTheDetailAndTheViewerAndSearchesByTitle() throws Exception {
        Activity list = Robolectric.buildActivity(QMStandardListFragmentActivity.class, documents.getMainViewIntent(
                EventFixture.context())).setup().get();
        ListView rows = EventFixture.waitForRows(list, R.id.qmListView, 3);
        assertEquals("Welcome Guide, Agenda, Keynote Slides", EventFixture.rowTexts(rows, R.id.documentRowTitle));
        // The second row has no section header, so rowTexts gives an empty entry between General
        // and Sessions.
        assertEquals("General, , Sessions", EventFixture.rowTexts(rows, R.id.qmListSectionHeader));

        // Unlike the other list clicks here, the real row view is passed. Position 1 is Agenda.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DocumentDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(DocumentDetailsFragmentActivity.class, detail).setup().get();
        assertEquals("Agenda", ((TextView) details.findViewById(R.id.documentDetailsTitle)).getText().toString());

        details.findViewById(R.id.documentDetailsOpenButton).performClick();
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(DocumentViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/files/sfo15/agenda.txt", viewer.getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL));
        // The viewer is built from the intent, but nothing is asserted on it, so the only check is
        // that its setup completes without throwing.
        Robolectric.buildActivity(DocumentViewer.class, viewer).setup();

        // The search intent is created with the list activity as its context.
        Activity search = Robolectric.buildActivity(DocumentsSearchActivity.class, documents.getSearchIntent(list)).setup().get();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("slides");
        // Setting the query text drives the search, which must narrow the results to one row.
        ListView results = EventFixture.waitForRows(search, R.id.searchListView, 1);
        assertEquals("Keynote Slides", EventFixture.rowTexts(results, R.id.documentRowTitle));
        assertEquals("search rows have no header", "", EventFixture.rowTexts(results, R.id.qmListSectionHeader));
    }

    @Test
    public void openListReloadsAfterADataUpdateAndEmptyShowsItsPlaceholderTitledWithTheComponent() throws Exception {
        QMStandardListFragmentActivity list = Robolectric.buildActivity(QMStandardListFragmentActivity.class, documents.getMainViewIntent(
                EventFixture.context())).setup().get();
        EventFixture.waitForRows(list, R.id.qmListView, 3);
        // Marking every document unpublished leaves the component with nothing to list.
        QMDatabaseManagerImpl.getInstance(EventFixture.context()).getQMDatabase(new QMDBContext("sfo15", "en_US"), "ConferenceDB")
                .execSQL("UPDATE Documents SET publish = 0");
        list.notifyObservers();   // as the DB swap listener and the update notice do
        // After the reload finds no rows, the placeholder is shown. Its title and message name the
        // component.
        EventFixture.waitUntil(() -> list.findViewById(R.id.qmListPlaceholder).isShown());
        assertEquals("No Documents available", ((TextView) list.findViewById(R.id.qmListPlaceholderTitle)).getText().toString());
        assertEquals("Documents are not available yet.", ((TextView) list.findViewById(R.id.qmListPlaceholderMessage)).getText().toString());
    }
}
