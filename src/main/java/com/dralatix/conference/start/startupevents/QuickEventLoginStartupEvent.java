/*
 * Startup step that shows the log-on screen for the current event. It runs only when that event
 * requires a global login, the user is not logged in, and the container's DAO lists the event as a
 * saved event. start builds the log-on intent from the event's user manager, adds the app id and
 * component id, and launches it for a result keyed by getId. If the log-on returns incomplete, the
 * callback clears the current event and moves the runner back to the container step.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QuickEventLoginStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "showQuickEventLogin";

    public QuickEventLoginStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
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
                // If the log-on does not complete, the event is left and the runner moves back to
                // the container step.
                if (!complete) {
                    getMultiEventManager().resetCurrentSnapEvent();
                    // backtrack to the container startup event
                    int position = getStartupRunner().getStartupEventPositionByName(AppContainerStartupEvent.STARTUP_NAME);
                    try {
                        getStartupRunner().backtrackStartupEventToPosition(position);
                    } catch (Exception e) {
                        QL.with(this).w("Tried going to the Container Startup event but couldn't find the position.", e);
                    }
                }
            }
        };
    }

    @Override
    public boolean shouldStart() {
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        QMContainerComponent containerComponent = (QMContainerComponent)containerQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        MySnapEventDAO mySnapEventDAO = containerComponent.getMySnapEventDAO();
        String currentAppId = getMultiEventManager().getCurrentQuickEventId();
        // The DAO is queried before the null check on the current event, so this lookup runs even
        // when no event is current.
        boolean hasMySnapEvent = mySnapEventDAO.isMySnapEvent(currentAppId);
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        // All four conditions must hold. For example, a global-login event with a logged-out user
        // that is not in the saved list gives false, so the step is skipped.
        return qmQuickEvent != null && qmQuickEvent.isGlobalLogin()
                && !qmQuickEvent.getQMUserManager().getUserLoggedIn() && hasMySnapEvent;
    }

    @Override
    public boolean start() {
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        String currentAppId = getMultiEventManager().getCurrentQuickEventId();
        Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
        Bundle b = new Bundle();
        // The home-display flag is added, set to false, only when the container is disabled.
        // Otherwise no such key is put.
        if (!getMultiEventManager().getContainerQuickEvent().isContainerEnabled()) {
            b.putBoolean("setDisplayShowHomeEnabled", false);
        }
        b.putString("snapEventAppId", currentAppId);
        // The component id already on the log-on intent is copied into the bundle, so putExtras
        // writes it back unchanged alongside the other keys.
        b.putString("component_id", logOnIntent.getStringExtra("component_id"));
        logOnIntent.putExtras(b);
        getStartupRunner().startStartupActivityForResult(logOnIntent, getId());
        return true;
    }
}
