/*
 * Exercises the container home screen against the stub backend. It covers My Events and finding an
 * event, refresh, language switching, installing a scanned event, the not-available and password
 * rules, an unknown QR code and a failed download. Every test opens the screen through open(),
 * which waits for the first-run blocker fragment to go away. Dialogs are found with dialogShowing,
 * which polls the latest alert. Work ends on other threads, so state is followed with
 * EventFixture.waitUntil, and the main looper is idled where posted UI work must run first.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.saa.sfo15.R;
import com.dralatix.ui.UiBlockerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventFixture.SerialBroadcasts.class)
public class SnapMainFragmentActivityTest {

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

    /** The container home after its first-run language download has ended. */
    private SnapMainFragmentActivity open() throws Exception {
        final SnapMainFragmentActivity activity = Robolectric.buildActivity(SnapMainFragmentActivity.class, EventFixture.containerMainView()).setup().get();
        // Waiting on the blocker tag rather than a fixed delay keeps the test independent of how
        // long the download takes.
        EventFixture.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(UiBlockerFragment.TAG) == null);
        return activity;
    }

    /** Waits for an alert showing the text and gives it. */
    private static AlertDialog dialogShowing(String text) throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        // Only the latest alert is inspected, matching its message or its title; an older dialog
        // still open is never found.
        EventFixture.waitUntil(() -> {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            boolean shows = dialog != null && dialog.isShowing()
                    && (String.valueOf(shadowOf(dialog).getMessage()).contains(text) || String.valueOf(shadowOf(dialog).getTitle()).contains(text));
            // Reset to null on each failed check, so only a dialog that passed the match is
            // returned.
            found[0] = shows ? dialog : null;
            return shows;
        });
        return found[0];
    }

    @Test
    public void homeListsMyEventsFindsAnEventRefreshesAndSwitchesLanguage() throws Exception {
        final SnapMainFragmentActivity activity = open();
        // On a first run My Events is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_events_empty).getVisibility());

        activity.findViewById(R.id.my_events_find_button).performClick();
        ((EditText) activity.findViewById(R.id.find_events_id_input)).setText("vip16");
        activity.findViewById(R.id.find_events_add_button).performClick();
        dialogShowing("SAA VIP Summit 2016").dismiss();

        final View refresh = activity.findViewById(R.id.snap_db_refresh);
        refresh.performClick();
        // Runs the click's posted work; the button is then disabled until the refresh ends and
        // enables it again.
        ShadowLooper.idleMainLooper();
        assertFalse(refresh.isEnabled());
        EventFixture.waitUntil(refresh::isEnabled);

        activity.findViewById(R.id.snap_lang_setting).performClick();
        ShadowLooper.idleMainLooper();
        ListView languages = (ListView) activity.findViewById(R.id.available_languages_list);
        // The first language row must start with English; clicking it selects that locale for the
        // container once the language fragment and the blocker are both gone.
        assertTrue(((TextView) languages.getAdapter().getView(0, null, languages)).getText().toString().startsWith("English"));
        shadowOf(languages).performItemClick(0);
        EventFixture.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("language") == null
                && activity.getSupportFragmentManager().findFragmentByTag(UiBlockerFragment.TAG) == null);
        assertEquals("en_US", QMMultiEventManagerImpl.getInstance().getQMLocaleManager("container").getSelectedLocale());
    }

    @Test
    public void scannedEventDownloadsThenLaunches() throws Exception {
        final SnapMainFragmentActivity activity = open();
        Intent scan = new Intent();
        // The scanned text is a stub backend URL carrying the app id as a query parameter. The
        // result goes straight to onActivityResult with the request code the screen handles.
        scan.putExtra("SCAN_RESULT", "http://127.0.0.1:8765/event?appId=sfo15");
        scan.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        activity.onActivityResult(49374, Activity.RESULT_OK, scan);

        // Confirming the event's dialog starts the download, which must reach the backend as POST
        // /download.
        dialogShowing("SAA San Francisco 2015").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final SnapFileManager files = SnapFileManager.getInstance(activity);
        EventFixture.waitUntil(() -> files.isAvailable(new QMContext("sfo15")));
        assertTrue(backend.calls().contains("POST /download"));

        final ListView myEvents = (ListView) activity.findViewById(R.id.my_events_list);
        // Ready when the list has exactly one row and no row shows a status text.
        EventFixture.waitUntil(() -> myEvents.getAdapter().getCount() == 1
                && EventFixture.rowTexts(myEvents, R.id.my_event_row_status).isEmpty());
        assertEquals("SAA San Francisco 2015", EventFixture.rowTexts(myEvents, R.id.my_event_row_name));

        // Tapping the installed row finishes the home screen and makes sfo15 the current event,
        // with en_US as its locale.
        shadowOf(myEvents).performItemClick(0);
        EventFixture.waitUntil(activity::isFinishing);
        assertEquals("sfo15", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
        assertEquals("en_US", QMMultiEventManagerImpl.getInstance().getQMLocaleManager("sfo15").getSelectedLocale());
    }

    @Test
    public void downloadRulesPlatformPasswordAndUnknownQrCode() throws Exception {
        final SnapMainFragmentActivity activity = open();
        // Confirming tyo17 is followed by the not-available alert, and the event is still
        // unavailable at the end of the test.
        activity.addEvent("tyo17");
        dialogShowing("SAA Tokyo 2017").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogShowing(activity.getString(R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE)).dismiss();

        activity.addEvent("vip16");
        dialogShowing("SAA VIP Summit 2016").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wrong password comes first and must bring up Invalid password. The download is then
        // restarted through downloadSnapEvent, so the lock dialog returns for the second password,
        // which lets vip16 become available.
        for (String password : new String[]{"wrong", "summit&16"}) {
            AlertDialog lock = dialogShowing("locked");
            ((EditText) shadowOf(lock).getView()).setText(password);
            lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (password.equals("wrong")) {
                dialogShowing("Invalid password").dismiss();
                activity.downloadSnapEvent("vip16", "");
            }
        }
        final SnapFileManager files = SnapFileManager.getInstance(activity);
        EventFixture.waitUntil(() -> files.isAvailable(new QMContext("vip16")));
        assertFalse(files.isAvailable(new QMContext("tyo17")));

        Intent scan = new Intent();
        scan.putExtra("SCAN_RESULT", "http://127.0.0.1:8765/event?appId=nope");
        // An app id the backend does not know must bring up the invalid-QR alert; dialogShowing
        // waits for it.
        activity.onActivityResult(49374, Activity.RESULT_OK, scan);
        dialogShowing(activity.getString(R.string.LABEL_INVALID_QR));
    }

    @Test
    public void aFailedDownloadLeavesTheEventNotInstalledAndRemovable() throws Exception {
        final SnapMainFragmentActivity activity = open();
        activity.addEvent("lis18");   // listed, but the backend has no package for it
        dialogShowing("SAA Lisbon 2018").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the download request has reached the backend and the static download map no
        // longer holds lis18.
        EventFixture.waitUntil(() -> backend.calls().contains("POST /download") && !MySnapEventsFragment.mDownloading.containsKey("lis18"));
        // For about a second, every 20 ms, the main looper is idled so status updates posted after
        // the failure are applied before the row is checked.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();   // progress broadcasts that come late
        }
        ListView myEvents = (ListView) activity.findViewById(R.id.my_events_list);
        // A failed download must not leave the row showing Downloading.
        assertFalse(EventFixture.rowTexts(myEvents, R.id.my_event_row_status).contains("Downloading"));

        // The failed event can still be removed through the long-press confirmation, after which
        // My Events is empty again.
        myEvents.getOnItemLongClickListener().onItemLongClick(myEvents, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EventFixture.waitUntil(() -> activity.findViewById(R.id.my_events_empty).getVisibility() == View.VISIBLE);
    }
}
