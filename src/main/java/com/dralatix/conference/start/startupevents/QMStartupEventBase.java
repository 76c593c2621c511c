/*
 * Shared base for startup steps. It holds the context, the multi-event manager and the runner
 * given at construction, with setters to replace each of them. getId turns the step's name into a
 * numeric id, which the login step passes as the request code when it starts an activity for a
 * result.
 */
package com.dralatix.conference.start.startupevents;

import android.app.Activity;
import android.content.Context;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

public abstract class QMStartupEventBase implements QMStartupEvent {

    private Context context;
    private QMMultiEventManager multiEventManager;
    private StartupRunner startupRunner;

    public QMStartupEventBase(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        this.context = context;
        this.multiEventManager = multiEventManager;
        this.startupRunner = startupRunner;
    }

    public Context getContext() {
        return context;
    }

    /**
     * This setter takes an Activity, while the constructor accepts any Context.
     */
    public void setContext(Activity context) {
        this.context = context;
    }

    public QMMultiEventManager getMultiEventManager() {
        return multiEventManager;
    }

    public void setMultiEventManager(QMMultiEventManager multiEventManager) {
        this.multiEventManager = multiEventManager;
    }

    public StartupRunner getStartupRunner() {
        return startupRunner;
    }

    public void setStartupRunner(StartupRunner startupRunner) {
        this.startupRunner = startupRunner;
    }

    @Override
    public int getId() {
        // Use the name's hashcode, truncated to 2 bytes.
        return (short)getName().hashCode();
    }
}
