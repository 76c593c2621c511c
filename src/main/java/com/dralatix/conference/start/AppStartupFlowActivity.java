package com.dralatix.conference.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.crashlytics.android.Crashlytics;
import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.PurgeIncompleteQuickEventsStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventLoginStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventMainScreenStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventSplashStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Runs an ordered list of startup events. An event that waits for another activity's result pauses
 * the loop. The flow resumes from mCurrentStep the next time onStart runs.
 */
public class AppStartupFlowActivity extends ActionBarActivity implements StartupRunner {

    @Inject
    QMMultiEventManager mMultiEventManager;

    /**
     * Index of the next event to run. It is saved in onSaveInstanceState and restored in onCreate.
     */
    protected int mCurrentStep = 0;
    protected ArrayList<QMStartupEvent> listOfStartupEvents;
    /**
     * Keyed by event id. onActivityResult looks events up by request code, so an event's id
     * doubles as its request code.
     */
    protected Map<Integer, QMStartupEvent> mapOfStartupEventsEncountered;
    static final String BUNDLE_CURRENT_STEP = "currentStartupSequenceStep";

    private StartupEventRegistrar mStartupEventRegistrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((QMApplication)this.getApplication()).inject(this);
        // init crashlytics
        if (getResources().getBoolean(R.bool.enableCrashAnalytics)) {
            QL.with(this).key("CrashAnalytics").d("Crash analytics enabled.");
            Crashlytics.start(this);
        }

        setContentView(R.layout.splashscreen);
        listOfStartupEvents = initStartupEventSequence();
        mapOfStartupEventsEncountered = new HashMap<Integer, QMStartupEvent>();

        // The saved step is restored first. A valid step name in the intent then overrides it.
        if(savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_CURRENT_STEP)) {
            mCurrentStep = savedInstanceState.getInt(BUNDLE_CURRENT_STEP);
        }

        // Allow the caller to specify where to start the sequence from.
        Bundle bundle = getIntent().getExtras();
        if(null != bundle && bundle.containsKey(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME)) {
            final String stepName = bundle.getString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME);
            final int stepPosition = getStartupEventPositionByName(stepName);

            // An unknown or empty name gives -1 and is ignored.
            if(stepPosition >= 0 && stepPosition < listOfStartupEvents.size()) {
                mCurrentStep = stepPosition;
            }
        }
    }

    /**
     * Controls the order that we execute events
     */
    protected final ArrayList<QMStartupEvent> initStartupEventSequence() {

        // The registrar must exist before initPreContainerStartup and
        // initPreEnterQuickEventStartup run, because both call it.
        ArrayList<QMStartupEvent> eventsToStart = new ArrayList<>();

        // create startup runner instance
        mStartupEventRegistrar = new StartupEventRegistrarImpl(this, mMultiEventManager, this);

        // start creating instances that will be executed
        QMStartupEvent purgeQuickEventsEvent =
                new PurgeIncompleteQuickEventsStartupEvent(this, mMultiEventManager, this);
        // Final order: purge, pre-container events, container, event splash, login, pre-conference
        // events, main screen. Events registered by the hooks below sit in fixed slots, so moving
        // these adds changes when they run.
        QMStartupEvent goToContainerEvent = new AppContainerStartupEvent(this, mMultiEventManager, this);
        QMStartupEvent showEventSplashEvent = new QuickEventSplashStartupEvent(this, mMultiEventManager, this);
        QMStartupEvent showEventLoginEvent = new QuickEventLoginStartupEvent(this, mMultiEventManager, this);
        QMStartupEvent enterQuickEventEvent = new QuickEventMainScreenStartupEvent(this, mMultiEventManager, this);

        // first one purges any conference apps that were in an inconsistent state
        eventsToStart.add(purgeQuickEventsEvent);

        // startup pre container
        eventsToStart.addAll(initPreContainerStartup());

        // wait for the container startup
        eventsToStart.add(goToContainerEvent);

        // show event splash
        eventsToStart.add(showEventSplashEvent);

        // check for login
        eventsToStart.add(showEventLoginEvent);

        // before we enter the QuickEvent Startup all the needed events.
        eventsToStart.addAll(initPreEnterQuickEventStartup());

        // enter quickevet
        eventsToStart.add(enterQuickEventEvent);

        return eventsToStart;
    }

    protected ArrayList<QMStartupEvent> initPreContainerStartup() {

        // 1.) Get all the add new startup events from teh component region
        // 2.) Insert them into the ArrayList returned from this method
        // Make sure they are specifically added in between PurgeIncompleteQuickEventsStartupEvent & goToContainer
        return mStartupEventRegistrar.registerStartupEventsPreContainer(mMultiEventManager.getContainerQuickEvent());
    }

    /**
     * The sequence is built in onCreate, so pre-conference events come from whichever quick event
     * is current at that moment.
     */
    protected ArrayList<QMStartupEvent> initPreEnterQuickEventStartup() {

        // 1.) Get all the add new startup events from the component region
        // 2.) Insert them into the ArrayList returned from this method
        // Make sure they are specifically added in between the login event & entering the QuickEvent
        return mStartupEventRegistrar.registerStartupEventsPreConference(mMultiEventManager.getCurrentQuickEvent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from a waiting event's activity continues at
        // mCurrentStep.
        runStartupFlow();
    }

    /**
     * Loops through our event sequence and runs events
     */
    protected void runStartupFlow() {
        // Reaching past the end means the flow already finished. The current quick event is reset
        // and the flow restarts from the event named "goToContainer".
        if (mCurrentStep >= listOfStartupEvents.size()) {
            // Reset the current state if we try to relaunch the flow
            QL.with(this).i("Returned back to the StartupFlow but out of bounds. Starting fromt he container.");

            QMQuickEvent currentQuickEvent = mMultiEventManager.getCurrentQuickEvent();
            if(currentQuickEvent != null) {
                // A reset failure is only logged, so the restart still happens.
                try {
                    // destroy any state set up on a previous launch
                    currentQuickEvent.reset();
                } catch (Exception e){
                    QL.with(this).i("Error encountered while resetting the QuickEvent on the container.");
                }
            }

            mCurrentStep = getStartupEventPositionByName(AppContainerStartupEvent.STARTUP_NAME);
        }
        // loop through the flow, doing each event
        while (mCurrentStep < listOfStartupEvents.size()) {
            // get next event in the sequence
            QMStartupEvent startupEvent = listOfStartupEvents.get(mCurrentStep);
            // The step advances before start(), so a paused event is not rerun when the flow
            // resumes. backtrackStartupEventToPosition can move it back.
            mCurrentStep++;

            // if the current event determines we should start...
            if (startupEvent.shouldStart()) {
                // execute event
                boolean didRun = false;
                // If start() throws, the failure is logged and didRun stays false. The event is
                // still recorded by id, and the loop goes on to the next event without waiting.
                try {
                    didRun = startupEvent.start();
                } catch(Exception e) {
                    QL.with(this).e("Startup event " + startupEvent.getId() + " failed to start", e);
                }

                // add to map of encountered events, key off the id returned from this new event
                mapOfStartupEventsEncountered.put(startupEvent.getId(), startupEvent);

                // if event needs to wait for results, jump out the loop
                if (startupEvent.shouldWaitForResult() && didRun) {
                    // The loop stops only when the event both wants a result and actually ran.
                    break;
                } // else... continue execution
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes that match no recorded event go to the default handling.
        QMStartupEvent startupEvent = mapOfStartupEventsEncountered.get(requestCode);

        if(startupEvent != null) {
            // Any result other than RESULT_OK, including a cancel, is reported as failure. The
            // bundle is null when no data came back.
            boolean success = (resultCode == Activity.RESULT_OK);
            Bundle bundle = null;

            if(data != null) {
                bundle = data.getExtras();
            }

            startupEvent.getWaitForResultCallback().onComplete(success, bundle);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startStartupActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void startStartupActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back sends the whole task to the background instead of finishing this activity.
                // Search is swallowed, and other keys report not consumed.
                moveTaskToBack(true);
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    @Override
    protected void onDestroy(){
        // Analytics sessions are sent only when this activity is the task root, once for the
        // container and once for the current event.
        if(isTaskRoot()) {
            // send analytics
            QMQuickEvent containerQuickEvent = mMultiEventManager.getContainerQuickEvent();
            if(containerQuickEvent != null) {
                QMAnalyticsHelper qpAnalyticsHelper = containerQuickEvent.getQPAnalyticsHelper();
                qpAnalyticsHelper.sendAnalyticsSession();
            }

            // send analytics
            QMQuickEvent quickEvent = mMultiEventManager.getCurrentQuickEvent();
            if(quickEvent != null) {
                QMAnalyticsHelper qpAnalyticsHelper = quickEvent.getQPAnalyticsHelper();
                qpAnalyticsHelper.sendAnalyticsSession();
            }
        }

        super.onDestroy();
    }

    /**
     * StartupRunner method
     * @param name, the name of the startup event we want to find, defined by the StartupEvent class
     * @return the position of the startup event in the sequence if we found it; -1 if not
     */
    @Override
    public int getStartupEventPositionByName(String name) {
        // First match wins. A null or empty name, or no match, returns -1.
        int position = -1;

        if(!TextUtils.isEmpty(name)) {
            for(int i = 0 ; i < listOfStartupEvents.size() ; i++) {
                QMStartupEvent startupEvent = listOfStartupEvents.get(i);

                if(name.equals(startupEvent.getName())) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * StartupRunner method
     * @param position, the position in the StartupEventSequence to which we want to backtrack to
     */
    @Override
    public void backtrackStartupEventToPosition(int position) {
        // Only moves back, or to the current step, are allowed. For example, at mCurrentStep 5,
        // position 2 is accepted and position 6 throws.
        if(position < 0 || position >= listOfStartupEvents.size()) {
            throw new IllegalArgumentException(String.format(
                    "Tried to backtrack to a position that doesn't exist. Position = %d", position));
        }

        if(mCurrentStep < position) {
            throw new IllegalArgumentException(String.format(
                    "Tried skip from position %s to %s", mCurrentStep, position));
        }

        // Set the position to the new stap
        mCurrentStep = position;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(null == outState) {
            outState = new Bundle();
        }
        // Saved so a recreated activity continues from the same step.
        outState.putInt(BUNDLE_CURRENT_STEP, mCurrentStep);
    }
}
