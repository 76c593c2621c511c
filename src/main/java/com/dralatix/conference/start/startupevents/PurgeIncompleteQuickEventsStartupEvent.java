/*
 * Startup step that always runs and starts the purge of incomplete saved events without waiting
 * for it. start takes the container component from the container quick event, hands its DAO to a
 * PurgeIncompleteQuickEventAsyncTask and executes that task. It returns true right away, so the
 * runner moves on while the purge runs in the background.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class PurgeIncompleteQuickEventsStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "purgeIncompleteQuickEvents";

    public PurgeIncompleteQuickEventsStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return false;
    }

    /**
     * No callback is supplied because shouldWaitForResult returns false.
     */
    @Override
    public StartupEventCompletionCallback getWaitForResultCallback() {
        return null;
    }

    @Override
    public boolean shouldStart() {
        return true;
    }

    @Override
    public boolean start() {
        QMContainerComponent qmContainerComponent = (QMContainerComponent)getMultiEventManager().getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName());
        PurgeIncompleteQuickEventAsyncTask asyncTask = new PurgeIncompleteQuickEventAsyncTask(getContext(),qmContainerComponent.getMySnapEventDAO());
        asyncTask.execute();
        return true;
    }
}
