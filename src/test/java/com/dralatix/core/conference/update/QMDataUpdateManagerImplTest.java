/*
 * Tests the event data update manager against a stub backend serving the fixture data. It covers a
 * full download followed by a database swap, a delta built from changed server rows, and a cancel
 * followed by a new request. An anonymous subscriber on QMEventBus records each result event in
 * arrival order and keeps progress values in a separate list. awaitEvents idles the main looper
 * until a given number of events has arrived. The subscriber is registered in setUp and
 * unregistered in tearDown, so each test sees only its own events.
 */
package com.dralatix.core.conference.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverCroutonNotifier;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QMDataUpdateManagerImplTest {

    /**
     * Thread-safe lists, so events added on whatever thread the bus delivers them can be read by
     * the test thread while it polls.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final Object recorder = new Object() {
        @Subscribe public void on(OnDataUpdateCompleteEvent e) { events.add(e); }
        @Subscribe public void on(OnDataUpdateFailedEvent e) { events.add(e); }
        @Subscribe public void on(OnDataUpdateNotFoundEvent e) { events.add(e); }
        @Subscribe public void on(OnDataUpdateCancelledEvent e) { events.add(e); }
        @Subscribe public void on(OnDatabaseSwapCompleteEvent e) { events.add(e); }
        @Subscribe public void on(OnDataUpdateProgressUpdateEvent e) { progress.add(e.progress); }
    };
    private EventBackend backend;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        backend = EventBackend.start(8765, EventFixture.DATA);
        QMEventBus.getInstance().register(recorder);
    }

    @After
    public void tearDown() {
        QMEventBus.getInstance().unregister(recorder);
        backend.stop();
    }

    @Test
    public void fullUpdateIsDownloadedAndSwappedThenNothingNewIsFound() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        QMDBContext dbContext = new QMDBContext("sfo15", "en_US");
        // A plain started Activity hosts the receivers and gives the notifier a window to show its
        // message in.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // the receivers an event screen registers while it is started
        DataUpdateEventReceiverDBSwapListener swapListener = new DataUpdateEventReceiverDBSwapListener(screen, event, dbContext);
        DataUpdateEventReceiverCroutonNotifier notifier = new DataUpdateEventReceiverCroutonNotifier(screen, null, null, dbContext, event.getLocaler());
        // Both receivers are registered before the trigger so they get the completion; the swap
        // event is then expected to follow the completion.
        swapListener.registerToListenForEvents();
        notifier.registerToListenForEvents();
        try {
            event.getDataUpdateManager().triggerUpdate("en_US");
            // Two events are expected: the completion, then the database swap.
            awaitEvents(2);
            OnDataUpdateCompleteEvent complete = (OnDataUpdateCompleteEvent) events.get(0);
            assertEquals(dbContext, complete.qmContext);
            assertEquals(DataUpdateCheckUpdateType.full, complete.updateType);
            assertTrue(events.get(1) instanceof OnDatabaseSwapCompleteEvent);
            // Idling lets the notifier's posted view reach the window before the text is searched
            // for.
            ShadowLooper.idleMainLooper();
            assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.data_update_complete)));

            // The stored stamps must equal the stub files' modification times: en_US.sql for the
            // dbUpdate stamp, keyed by locale, and application.xml for the project stamp, with a
            // null locale.
            LastServerUpdateDAO vintages = event.getLastServerUpdateDAO();
            File data = new File(EventFixture.DATA, "events/sfo15");
            assertEquals(new File(data, "en_US.sql").lastModified(),
                    vintages.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), "en_US"));
            assertEquals(new File(data, "application.xml").lastModified(),
                    vintages.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null));
            QMDatabaseManagerImpl databases = QMDatabaseManagerImpl.getInstance(RuntimeEnvironment.getApplication());
            // After the swap, the downloaded temporary ConferenceDB file no longer exists.
            assertFalse(databases.getTemporaryDatabaseFile(dbContext, "ConferenceDB").exists());
            assertTrue(databases.getQMDatabase(dbContext, "ConferenceDB").runQuery("SELECT * FROM UiStrings", null).moveToFirst());

            // Nothing changed on the server since the stored stamps, so the second trigger ends in
            // a not-found event as the third event.
            event.getDataUpdateManager().triggerUpdate("en_US");
            awaitEvents(3);
            assertTrue(events.get(2) instanceof OnDataUpdateNotFoundEvent);
        } finally {
            swapListener.unregisterToListenForEvents();
            notifier.unregisterToListenForEvents();
        }
    }

    @Test
    public void deltaAppliesChangedRowsOfEachTableWithProgressUpToAHundred() throws Exception {
        // The fixture is copied to a temporary folder and the backend is restarted on it, so
        // appending rows leaves the shared fixture unchanged.
        File data = Files.createTempDirectory("stubdata").toFile();
        copy(EventFixture.DATA, data);
        backend.stop();
        backend = EventBackend.start(8765, data);
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        File rows = new File(data, "events/sfo15/en_US.sql");
        // the app holds the data of a ConferenceDB the server built, then two tables change
        new URL("http://127.0.0.1:8765/files/sfo15/ConferenceDB_en_US.db.gz").openStream().close();
        // The stored stamp is set to the file's current time, so before the change the app counts
        // as up to date.
        event.getLastServerUpdateDAO().setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), "en_US", rows.lastModified());
        Files.write(rows.toPath(), ("\nINSERT INTO Venues (venueId, name, qmActive) VALUES ('V2', 'Annex', 1);\n"
                + "INSERT INTO Events (eventId, title, eventDate, startTime, endTime, venueId, qmActive) VALUES ('E9', 'Late Talk', '2015-04-16', '9:00:00', '10:00:00', 'V2', 1);\n")
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // The time is moved 5000 ms ahead so it is surely newer than the stored stamp; a write
        // within the same second might leave it unchanged on file systems with coarse timestamps.
        rows.setLastModified(rows.lastModified() + 5000);

        // a delta cancelled before its parse is no success, so it is fetched again below
        QMDataUpdater cancelled = new QMDataUpdater(event, event, event, event, new DataUpdateStatusReporterImpl(event));
        // Cancel is requested before update runs, so update must return false instead of applying
        // the delta.
        cancelled.setCancelRequested(true);
        assertFalse(cancelled.createJSONUpdater().update("en_US"));

        event.getDataUpdateManager().triggerUpdate("en_US");
        awaitEvents(1);
        // The stamp was older than the file, so the update is a delta and not a full download.
        assertEquals(DataUpdateCheckUpdateType.delta, ((OnDataUpdateCompleteEvent) events.get(0)).updateType);
        QMDatabase conference = QMDatabaseManagerImpl.getInstance(RuntimeEnvironment.getApplication())
                .getQMDatabase(new QMDBContext("sfo15", "en_US"), "ConferenceDB");
        assertTrue(conference.runQuery("SELECT * FROM Events WHERE eventId = 'E9' AND title = 'Late Talk'", null).moveToFirst());
        assertTrue(conference.runQuery("SELECT * FROM Venues WHERE venueId = 'V2'", null).moveToFirst());
        // After the delta, the stored stamp has moved forward to the file's new time.
        assertEquals(rows.lastModified(), event.getLastServerUpdateDAO()
                .getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), "en_US"));
        assertFalse(progress.isEmpty());
        // Every reported progress value must lie within 0 to 100; the failure message prints the
        // whole list.
        for (int value : progress) {
            assertTrue(String.valueOf(progress), value >= 0 && value <= 100);
        }
    }

    @Test
    public void aCancelledUpdateDoesNotBlockTheNextRequest() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        event.getDataUpdateManager().triggerUpdate("en_US");
        // Cancelling right after the trigger must produce a single cancelled event and no
        // completion from that first request.
        event.getDataUpdateManager().cancelUpdate("en_US");
        awaitEvents(1);
        assertTrue(events.get(0) instanceof OnDataUpdateCancelledEvent);

        // A second trigger must still run to completion, so the cancel left no pending state
        // behind.
        event.getDataUpdateManager().triggerUpdate("en_US");
        awaitEvents(2);
        assertTrue(events.get(1) instanceof OnDataUpdateCompleteEvent);
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly; views that are not groups
     * have no children to check.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recursive copy that keeps file attributes, so the modification times that the update stamps
     * are compared with stay the same as the fixture's.
     */
    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        for (File file : from.listFiles()) {
            if (file.isDirectory()) {
                copy(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    /**
     * Idles the main looper every 20 ms so posted events are delivered, for up to 30 seconds. It
     * then asserts the exact count, so missing or extra events fail with the event list as the
     * message.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; events.size() < count && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(String.valueOf(events), count, events.size());
    }
}
