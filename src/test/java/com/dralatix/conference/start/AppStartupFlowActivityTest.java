/*
 * Robolectric tests that drive AppStartupFlowActivity through its screens: the container
 * (SnapMainFragmentActivity), the event splash, log-on and the main drawer. Each step is checked
 * by reading which activity the flow started for a result. The return from that activity is then
 * simulated by delivering a result and cycling the flow's lifecycle. The current quick event id
 * held by the QMMultiEventManagerImpl singleton decides whether the flow shows the container or an
 * event, and "" means no event is open. logOn stores the request code in a field that returnResult
 * reads, so returnResult must only follow a logOn call.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dralatix.AppFiles;
import com.dralatix.EventFixture;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.logon.view.LoginActivity;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.saa.sfo15.R;
import com.dralatix.snap.SnapFileManager;
import com.dralatix.snap.SnapMainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartupFlowActivityTest {

    @Before
    public void setUp() {
        // The tests install events and change shared singletons, so this reset runs before every
        // test to stop one test's installs from leaking into the next.
        AppFiles.reset();
    }

    @Test
    public void purgesThenGoesThroughContainerSplashLogOnToTheMainScreenAndBackToTheContainer() throws Exception {
        EventFixture.installInMyEvents("vip16", "en_US");
        SnapFileManager files = SnapFileManager.getInstance(EventFixture.context());
        files.unmarkReady(new QMContext("vip16"));   // its download never finished
        // sfo15 stays marked ready, so it is the control that must survive the purge.
        EventFixture.installInMyEvents("sfo15", "en_US");

        // setup() runs create, start and resume; no current event id is set, so the flow's first
        // screen is the container.
        ActivityController<AppStartupFlowActivity> flow = Robolectric.buildActivity(AppStartupFlowActivity.class).setup();
        assertStarted(SnapMainFragmentActivity.class, flow);
        // The purge runs asynchronously, so the main looper is idled every 20 ms until vip16
        // reports a failed download or 10 seconds pass. If the time runs out, the assertion below
        // fails with its message.
        for (long end = System.currentTimeMillis() + 10000; !files.hasFailedToDownload(new QMContext("vip16")) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the unfinished event is purged", files.hasFailedToDownload(new QMContext("vip16")));
        assertFalse(files.hasFailedToDownload(new QMContext("sfo15")));

        QMMultiEventManagerImpl.getInstance().setCurrentQuickEventId("sfo15");   // opened in the container
        // With an event id now set, coming back makes the flow start the splash for that event,
        // passing the id as the "snapEventAppId" extra.
        comeBack(flow);
        assertEquals("sfo15", assertStarted(SplashSnapEventLoadingActivity.class, flow).intent.getStringExtra("snapEventAppId"));
        comeBack(flow);
        ShadowActivity.IntentForResult logOn = assertStarted(LoginActivity.class, flow);
        // The OK result is delivered with the request code that assertStarted returned, so the
        // flow matches it to the log-on it started.
        shadowOf(flow.get()).callOnActivityResult(logOn.requestCode, Activity.RESULT_OK, null);
        comeBack(flow);
        assertStarted(MainDrawerActivity.class, flow);

        comeBack(flow);   // the event's main screen was left
        assertStarted(SnapMainFragmentActivity.class, flow);
        // Leaving the event's main screen clears the current event id back to "".
        assertEquals("", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
    }

    @Test
    public void aWrongPasswordIsRefusedBackLeavesTheEventARightOneGoesOn() throws Exception {
        // The stub backend answers the log-on requests; it is stopped in finally, so a failed
        // assertion does not leave the port bound.
        EventBackend backend = EventBackend.start(EventBackend.DEFAULT_PORT, EventFixture.DATA);
        try {
            EventFixture.installInMyEvents("sfo15", "en_US");
            QMMultiEventManagerImpl.getInstance().setCurrentQuickEventId("sfo15");
            ActivityController<AppStartupFlowActivity> flow = Robolectric.buildActivity(AppStartupFlowActivity.class).setup();
            assertStarted(SplashSnapEventLoadingActivity.class, flow);
            comeBack(flow);

            LoginActivity logOn = logOn(flow, "alice", "wrong15");
            // After a wrong password the log-on screen stays open and shows its message view.
            assertEquals(View.VISIBLE, logOn.findViewById(R.id.loginMessage).getVisibility());
            assertFalse("a wrong password is refused", logOn.isFinishing());
            // Back on the log-on screen sets its result code; returnResult then forwards that code
            // to the flow, which goes to the container and clears the event.
            logOn.onBackPressed();
            returnResult(flow, logOn);
            assertStarted(SnapMainFragmentActivity.class, flow);   // back to the container, the event left
            assertEquals("", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());

            QMMultiEventManagerImpl.getInstance().setCurrentQuickEventId("sfo15");   // opened again in the container
            comeBack(flow);
            assertStarted(SplashSnapEventLoadingActivity.class, flow);
            comeBack(flow);

            logOn = logOn(flow, "alice", "wonder15");
            // A correct password makes LoginActivity finish itself; the flow then goes on to the
            // main drawer.
            assertTrue(logOn.isFinishing());
            returnResult(flow, logOn);
            assertStarted(MainDrawerActivity.class, flow);
            // The user manager of sfo15 now holds alice's attendee id from the stub data.
            assertEquals("A100", QMMultiEventManagerImpl.getInstance().getQuickEvent("sfo15").getQMUserManager().getUserAttendeeId());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aRecreatedFlowResumesAtItsSavedStep() throws Exception {
        EventFixture.installInMyEvents("sfo15", "en_US");
        QMMultiEventManagerImpl.getInstance().setCurrentQuickEventId("sfo15");
        ActivityController<AppStartupFlowActivity> flow = Robolectric.buildActivity(AppStartupFlowActivity.class).setup();
        assertStarted(SplashSnapEventLoadingActivity.class, flow);

        // The splash was already started before the recreate, so the recreated flow must start
        // log-on, not the splash again.
        flow.recreate();
        assertStarted(LoginActivity.class, flow);
    }

    /**
     * Request code of the last log-on started through logOn; returnResult reads it, so it is only
     * valid after a logOn call.
     */
    private int logOnRequestCode;

    /**
     * Builds a real LoginActivity from the intent the flow started, types the credentials and
     * clicks log-on. It then idles the main looper every 20 ms while the progress view is visible,
     * for up to 10 seconds, so the asynchronous request can finish.
     */
    private LoginActivity logOn(ActivityController<AppStartupFlowActivity> flow, String user, String password) throws Exception {
        ShadowActivity.IntentForResult started = assertStarted(LoginActivity.class, flow);
        logOnRequestCode = started.requestCode;
        LoginActivity logOn = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) logOn.findViewById(R.id.loginUsername)).setText(user);
        ((EditText) logOn.findViewById(R.id.loginPassword)).setText(password);
        logOn.findViewById(R.id.loginButton).performClick();
        for (long end = System.currentTimeMillis() + 10000; logOn.findViewById(R.id.loginProgress).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs anything posted as the progress view was hidden, such as finishing
        // the activity or showing the message.
        ShadowLooper.idleMainLooper();
        return logOn;
    }

    private void returnResult(ActivityController<AppStartupFlowActivity> flow, LoginActivity logOn) {
        // Passes on the result code the log-on activity set (OK on success, or the code set by
        // back) under the saved request code.
        shadowOf(flow.get()).callOnActivityResult(logOnRequestCode, shadowOf(logOn).getResultCode(), null);
        comeBack(flow);
    }

    /** The activity started on top was left: the flow comes to the front again. */
    private static void comeBack(ActivityController<AppStartupFlowActivity> flow) {
        // Runs the callbacks Android gives an activity when the one on top of it finishes, so the
        // flow gets its restart and resume in order.
        flow.pause().stop().restart().resume();
    }

    /**
     * Idles the main looper first so that posted starts have run. It then pops the next
     * started-for-result entry, checks its target class, and asserts nothing else is queued, so a
     * second start fails the test. The popped entry is returned for its request code and intent;
     * later calls only see newer starts.
     */
    private static ShadowActivity.IntentForResult assertStarted(Class<? extends Activity> type, ActivityController<AppStartupFlowActivity> flow) {
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(flow.get()).getNextStartedActivityForResult();
        assertNotNull(type.getSimpleName() + " not started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertNull("one screen at a time", shadowOf(flow.get()).peekNextStartedActivityForResult());
        return started;
    }
}
