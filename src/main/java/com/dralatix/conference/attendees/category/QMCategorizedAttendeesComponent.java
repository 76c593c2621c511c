package com.dralatix.conference.attendees.category;

import android.content.Context;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The class the registry builds for "Attendees": QMAttendeesComponent, whose base lists categories when the
 * component's fields ask for them.
 */
public class QMCategorizedAttendeesComponent extends QMAttendeesComponent {

    public QMCategorizedAttendeesComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }
}
