/*
 * Installs an event into My Events on the container home, removes it through the long-press
 * confirmation and checks that the event's files, snap readiness, My Events record and current
 * event id are all gone. The stub backend runs for the whole test. The list and the empty-state
 * view are polled through EventFixture helpers because loading and removal finish asynchronously.
 */
package com.dralatix.snap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.saa.sfo15.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MySnapEventsRemovalUtilTest {

    private EventBackend backend;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        backend = EventBackend.start(8765, EventFixture.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void removingAnEventFromMyEventsDeletesItsContents() throws Exception {
        // Called once with its intent discarded, before the install; the intent used to launch
        // comes from the second call.
        EventFixture.containerMainView();
        EventFixture.installInMyEvents("sfo15", "en_US");
        final SnapMainFragmentActivity activity = Robolectric.buildActivity(SnapMainFragmentActivity.class, EventFixture.containerMainView()).setup().get();
        // Waits until the list shows the single installed row.
        ListView myEvents = EventFixture.waitForRows(activity, R.id.my_events_list, 1);

        // The long-press handler is called directly for row 0 with a null view, so it must not
        // need the row view.
        myEvents.getOnItemLongClickListener().onItemLongClick(myEvents, null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty-state view turning visible marks the end of the removal.
        EventFixture.waitUntil(() -> activity.findViewById(R.id.my_events_empty).getVisibility() == View.VISIBLE);

        QMContext event = new QMContext("sfo15");
        // list() is null when the folder is gone and empty when it remains without entries; either
        // outcome passes.
        String[] left = new QMFileManagerCore(activity).getFile(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).list();
        assertTrue("nothing stays in the event's folder: " + Arrays.toString(left), left == null || left.length == 0);
        assertFalse(SnapFileManager.getInstance(activity).isReady(event));
        QMContainerComponent container = (QMContainerComponent) activity.getQMComponent();
        assertFalse(container.getMySnapEventDAO().isMySnapEvent("sfo15"));
        // Removing the event also clears the current event id to an empty id.
        assertEquals("", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
    }
}
