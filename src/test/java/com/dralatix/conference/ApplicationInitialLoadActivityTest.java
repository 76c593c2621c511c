/*
 * Launches the app's first activity under Robolectric and checks three things: it starts the
 * startup flow, it sets the container as the app id, and it creates the container's databases. The
 * test waits in real time until the loading progress bar is no longer visible. It then moves only
 * the main looper's clock forward to release the delayed start of the next screen. Finally it asks
 * the multi-event manager and the database manager what was set up. AppFiles.reset runs before
 * each test so every run starts from fresh app files.
 */
package com.dralatix.conference;

import android.content.Intent;
import android.view.View;

import com.dralatix.AppFiles;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.saa.sfo15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInitialLoadActivityTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void loadsTheContainerOpensItsDatabasesAndStartsTheFlow() throws Exception {
        ApplicationInitialLoadActivity activity = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();

        View progress = activity.findViewById(R.id.splashLoadingProgressBar);
        // The loading finishes off the main thread, so the loop takes turns draining the main
        // looper and sleeping 20 ms in real time until the bar is hidden. It gives up after 20
        // seconds instead of hanging.
        for (long end = System.currentTimeMillis() + 20000; progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the splash stays for the rest of the 5 s on the main looper's clock, without holding the thread
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Robolectric records started activities without launching them, so the next started
        // intent is null until this 5-second clock advance runs the posted start.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the startup flow was not started", next);
        assertEquals(AppStartupFlowActivity.class.getName(), next.getComponent().getClassName());

        // The same "container" id, with locale en_US, forms the QMDBContext used below to check
        // that each of the three databases exists.
        assertEquals("container", QMMultiEventManagerImpl.getInstance().getContainerAppId());
        QMDBContext container = new QMDBContext("container", "en_US");
        for (String name : new String[]{"UserInfoDB", "ConferenceDB", "SnapAppDB"}) {
            assertTrue(name, QMDatabaseManagerImpl.getInstance(activity).doesDatabaseExist(container, name));
        }
    }
}
