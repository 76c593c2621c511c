package com.dralatix.conference.start;

import android.content.Context;

import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Registrar of the app: no component of this app adds startup steps, so both lists are empty.
 * Add steps here (they may use mContext, mMultiEventManager and mStartupRunner).
 */
public class StartupEventRegistrarImpl implements StartupEventRegistrar {

    protected final Context mContext;
    protected final QMMultiEventManager mMultiEventManager;
    protected final StartupRunner mStartupRunner;

    public StartupEventRegistrarImpl(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        mContext = context;
        mMultiEventManager = multiEventManager;
        mStartupRunner = startupRunner;
    }

    @Override
    public ArrayList<QMStartupEvent> registerStartupEventsPreContainer(QMContainerQuickEvent containerQuickEvent) {
        return new ArrayList<QMStartupEvent>();
    }

    @Override
    public ArrayList<QMStartupEvent> registerStartupEventsPreConference(QMQuickEvent quickEvent) {
        return new ArrayList<QMStartupEvent>();
    }
}
