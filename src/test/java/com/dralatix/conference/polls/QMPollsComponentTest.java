/*
 * Starts a stub backend, logs in, and checks that the polls list marks a poll as answered once the
 * survey is submitted. The list is first built and destroyed before loading, to cover teardown
 * with no rows, and then built again. An observer counts adapter changes while the survey screen,
 * started from the tapped row, is answered and finished. The list hears of the answer through a
 * callback and redraws after a delay, and the main looper is run past that delay.
 */
package com.dralatix.conference.polls;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.surveys.view.details.SurveyDetailsActivity;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QMPollsComponentTest {

    private EventBackend backend;

    @Before
    public void setUp() throws Exception {
        AppFiles.reset();
        // Each test starts the backend on port 8765 with the fixture data, and tearDown stops it
        // so the port is free for the next test.
        backend = EventBackend.start(8765, EventFixture.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pollListShowsAPollAsAnsweredAfterTheSurveyCallback() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        EventFixture.logOn(event, "alice", "wonder15");
        Intent polls = event.getQMComponentsByName().get("Polls").getMainViewIntent(RuntimeEnvironment.getApplication());
        // A list left before its rows are loaded closes without them.
        Robolectric.buildActivity(QMStandardListFragmentActivity.class, polls).create().destroy();
        Activity list = Robolectric.buildActivity(QMStandardListFragmentActivity.class, polls).setup().get();
        ListView rows = EventFixture.waitForRows(list, R.id.qmListView, 1);
        assertEquals("Keynote Poll", EventFixture.rowTexts(rows, R.id.surveyRowTitle));
        final AtomicInteger changes = new AtomicInteger();
        // Registered after the first load, so only changes caused by the survey answer are
        // counted; one redraw is expected.
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });

        rows.performItemClick(null, 0, 0);
        ActivityController<SurveyDetailsActivity> poll = Robolectric.buildActivity(SurveyDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        View screen = poll.get().getWindow().getDecorView();
        ((RadioButton) find(screen, RadioGroup.class).getChildAt(0)).setChecked(true);
        // find matches exact classes, so a RadioButton, though a Button subclass, is never
        // returned here; this is the first plain Button in the view tree.
        find(screen, Button.class).performClick();
        final Activity detail = poll.get();
        EventFixture.waitUntil(() -> detail.isFinishing());
        // The remaining lifecycle steps run so the survey screen is fully destroyed before the
        // list's delayed redraw is checked.
        poll.pause().stop().destroy();

        // The list hears the survey callback and redraws its rows half a second later.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, changes.get());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.surveyRowStatus).getVisibility());
        // The backend recorded exactly one survey post.
        assertEquals(1, backend.posted("survey").size());
    }

    /**
     * Searches depth-first, in child order, for the first view whose class is exactly the given
     * type, and returns null when no view matches.
     */
    private static <V> V find(View view, Class<V> type) {
        if (view.getClass() == type) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
