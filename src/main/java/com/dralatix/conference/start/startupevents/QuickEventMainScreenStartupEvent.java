/*
 * Startup step that opens the main screen of the current event. shouldStart is true when a current
 * event id is set, or when the container is disabled. start takes the start component from the
 * current quick event, launches its main view intent through the runner and posts an
 * OnQuickEventEnterEvent with that event's app id. The runner waits on this step, but the callback
 * ignores the result.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QuickEventMainScreenStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "goToConferenceMain";

    public QuickEventMainScreenStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

    @Override
    public StartupEventCompletionCallback getWaitForResultCallback() {
        return new StartupEventCompletionCallback() {
            @Override
            public void onComplete(boolean complete, Bundle bundle) {
            }
        };
    }

    @Override
    public boolean shouldStart() {
        // With an empty id and the container enabled, the step is skipped;
        // AppContainerStartupEvent's shouldStart is true in that case. With the container
        // disabled, the step runs even with an empty id. start then uses whatever
        // getCurrentQuickEvent returns.
        return !TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId()) ||
                !getMultiEventManager().getContainerQuickEvent().isContainerEnabled();
    }

    @Override
    public boolean start() {
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        QMComponent qpStartComponent = qmQuickEvent.getQMComponentsByName().get(QMStartComponent.getComponentName());
        Intent intent = qpStartComponent.getMainViewIntent(getContext());
        getStartupRunner().startStartupActivity(intent);
        QMEventBus.getInstance().post(new OnQuickEventEnterEvent(qmQuickEvent.getAppId()));
        return true;
    }
}
