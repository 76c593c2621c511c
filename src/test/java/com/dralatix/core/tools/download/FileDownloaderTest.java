/*
 * Checks that a download started through an installed event's file downloader publishes progress
 * and completion events on the app's event bus. setUp registers the Listener on the bus singleton
 * and tearDown unregisters it, so it hears only this test's events. The latch is released by the
 * first completion event. The downloaded file is then compared byte for byte with the fixture file
 * the stub backend serves.
 */
package com.dralatix.core.tools.download;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.EventBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private EventBackend backend;
    /**
     * Final, so the very object registered in setUp is the one unregistered in tearDown.
     */
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        backend = EventBackend.start(8765, EventFixture.DATA);
        QMEventBus.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        QMEventBus.getInstance().unregister(listener);
        backend.stop();
    }

    @Test
    public void downloadsAFileWithProgressOnTheBus() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/application.xml");

        // The third argument is a tag that comes back on the completion event, so a subscriber can
        // match the event to this request.
        event.getFileDownloader().downloadFile("http://127.0.0.1:8765/files/sfo15/application.xml", target.getPath(), "appxml");

        // Completion arrives off the test thread, so the test waits on the latch rather than on
        // the call returning.
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        QMOnFileDownloadCompleteEvent complete = listener.completes.get(0);
        assertEquals("appxml", complete.tag);
        // The exception is the assertion message, so a failed download shows its cause.
        assertTrue(String.valueOf(complete.exception), complete.isSuccess);
        assertArrayEquals(Files.readAllBytes(new File(EventFixture.DATA, "events/sfo15/application.xml").toPath()), Files.readAllBytes(target.toPath()));
        assertFalse(listener.progress.isEmpty());
        // The last progress value posted must be 100.
        assertEquals(100, (int) listener.progress.get(listener.progress.size() - 1));
    }

    /**
     * Public, with public Subscribe methods, so the bus can find its handlers; the lists are
     * copy-on-write because events may be posted from the download thread.
     */
    public static class Listener {
        final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        final List<QMOnFileDownloadCompleteEvent> completes = new CopyOnWriteArrayList<QMOnFileDownloadCompleteEvent>();
        final CountDownLatch done = new CountDownLatch(1);

        @Subscribe
        public void onProgress(QMOnFileDownloadProgressUpdateEvent event) {
            progress.add(event.percentage);
        }

        @Subscribe
        public void onComplete(QMOnFileDownloadCompleteEvent event) {
            completes.add(event);
            done.countDown();
        }
    }
}
