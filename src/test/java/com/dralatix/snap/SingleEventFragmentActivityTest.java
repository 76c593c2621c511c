/*
 * Starts the container with a single-event app id set in its configuration and walks the
 * single-event screen through fetch, download and hand-off. The shadow from
 * EventFixture.SerialBroadcasts is in effect for the whole class. The title text is polled to
 * follow the download, because it finishes on other threads.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.saa.sfo15.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventFixture.SerialBroadcasts.class)
public class SingleEventFragmentActivityTest {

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
    public void singleEventIsFetchedDownloadedThenHandedToLogOn() throws Exception {
        // The two strings are a piece of the container configuration and its replacement, which
        // sets the single-event app id; the resulting start intent must name the single-event
        // screen.
        Intent start = EventFixture.containerMainView("singleEventAppId=\"\"", "singleEventAppId=\"sfo15\"");
        assertEquals(SingleEventFragmentActivity.class.getName(), start.getComponent().getClassName());
        final SingleEventFragmentActivity activity = Robolectric.buildActivity(SingleEventFragmentActivity.class, start).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.msgTitle);
        TextView body = (TextView) activity.findViewById(R.id.msgBody);
        Button confirm = (Button) activity.findViewById(R.id.confirmBtn);
        // Before anything is downloaded the title asks for the download.
        assertEquals("Download Updates", title.getText().toString());
        // an empty answer to the fetch leaves the button usable for another try
        confirm.setEnabled(false);
        activity.getEventsDidFinishWithLists(new ArrayList<QMSnapEvent>(), null);
        assertTrue(confirm.isEnabled());

        // The first click starts the download. Completion changes the title, shows the message
        // body, makes the event available and sets it as the current event.
        confirm.performClick();
        EventFixture.waitUntil(() -> "Update Complete".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, body.getVisibility());
        assertTrue(SnapFileManager.getInstance(activity).isAvailable(new QMContext("sfo15")));
        assertEquals("sfo15", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());

        // A second click on the same button finishes the screen with RESULT_OK.
        confirm.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
