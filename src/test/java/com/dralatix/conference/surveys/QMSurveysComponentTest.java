/*
 * Logs alice on to sfo15, opens the surveys list and opens the first survey's details. It answers
 * one choice and one text field, then submits. The stub backend must then hold exactly one posted
 * survey carrying the survey session and attendee ids, and the answered survey must no longer open
 * from the list. findFirst locates the form's views by exact class through a depth-first walk of
 * the view tree.
 */
package com.dralatix.conference.surveys;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QMSurveysComponentTest {

    /**
     * A fresh stub backend on port 8765 is started in setUp and stopped in tearDown for each test.
     */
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
    public void listsSurveysOpensOneAndSubmitsItsAnswers() throws Exception {
        QMQuickEvent event = EventFixture.install("sfo15", "en_US");
        // Logging on first gives the submitted answers the attendee id that is checked below.
        EventFixture.logOn(event, "alice", "wonder15");
        QMSurveysComponent surveys = (QMSurveysComponent) event.getQMComponentsByName().get("Surveys");
        Activity list = Robolectric.buildActivity(QMStandardListFragmentActivity.class,
                surveys.getMainViewIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView listView = EventFixture.waitForRows(list, R.id.qmListView, 1);

        // Survey "Event Feedback" is first; a click opens its details.
        listView.performItemClick(null, 0, 0);
        // getNextStartedActivity pops the start, so the later check after the second click only
        // sees new starts.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SurveyDetailsActivity.class.getName(), detail.getComponent().getClassName());

        ActivityController<SurveyDetailsActivity> controller = Robolectric.buildActivity(SurveyDetailsActivity.class, detail).setup();
        final SurveyDetailsActivity activity = controller.get();
        // The form's views are found by type from the decor view; the first RadioGroup gets its
        // second choice (index 1) checked.
        RadioGroup choices = findFirst(activity.getWindow().getDecorView(), RadioGroup.class);
        ((RadioButton) choices.getChildAt(1)).setChecked(true);
        findFirst(activity.getWindow().getDecorView(), EditText.class).setText("More coffee");
        // The first Button in depth-first order is clicked to submit the answers.
        findFirst(activity.getWindow().getDecorView(), android.widget.Button.class).performClick();
        // Submitting finishes the details activity once the post is done, so the test polls until
        // it is finishing.
        EventFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // posted("survey") gives each survey request body as a map of its fields.
        List<Map<String, Object>> posted = backend.posted("survey");
        assertEquals(1, posted.size());
        assertEquals("SS1", posted.get(0).get("surveySessionId"));
        assertEquals("A100", posted.get(0).get("attendeeId"));
        // Once answered, the survey no longer opens from the list.
        controller.pause().stop().destroy();
        // With the details screen destroyed, a click on the same row now starts no activity.
        listView.performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Pre-order depth-first search that returns the first view whose class is exactly type, or
     * null if none matches. Because getClass() is compared with ==, a subclass of type is not
     * matched. For example, a Button subclass is skipped when searching for Button.
     */
    static <V> V findFirst(android.view.View view, Class<V> type) {
        if (view.getClass() == type) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
