package com.dralatix.conference.start;

import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Gives the extra startup steps that run before the container and before the event's main
 * screen. The lists are never null.
 */
public interface StartupEventRegistrar {

    ArrayList<QMStartupEvent> registerStartupEventsPreContainer(QMContainerQuickEvent containerQuickEvent);

    ArrayList<QMStartupEvent> registerStartupEventsPreConference(QMQuickEvent quickEvent);
}
