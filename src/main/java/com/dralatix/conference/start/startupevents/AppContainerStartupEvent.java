/*
 * Startup step that opens the container app's main screen when no event is current. shouldStart is
 * true only when the current quick event id is empty. start finds the container component in the
 * container quick event and asks it for a main view intent. It adds the container app id under
 * "snapEventAppId", launches the intent through the runner and posts an OnQuickEventEnterEvent
 * with the container's app id.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class AppContainerStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "goToContainer";

    public AppContainerStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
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
        // The runner waits on this step, but the callback ignores both the completion flag and the
        // bundle.
        return new StartupEventCompletionCallback() {
            @Override
            public void onComplete(boolean complete, Bundle bundle) {}
        };
    }

    @Override
    public boolean shouldStart() {
        return TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId());
    }

    @Override
    public boolean start() {
        Bundle bundle = new Bundle();
        bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
        QMQuickEvent quickEvent = getMultiEventManager().getContainerQuickEvent();
        QMContainerComponent containerComponent = (QMContainerComponent)quickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        Intent intent = containerComponent.getMainViewIntent(getContext());
        // When the component supplies no intent, nothing is launched, no enter event is posted and
        // the step reports false.
        if(intent != null) {
            intent.putExtras(bundle);
            getStartupRunner().startStartupActivity(intent);
            QMEventBus.getInstance().post(new OnQuickEventEnterEvent(quickEvent.getAppId()));
            return true;
        }
        return false;
    }
}
