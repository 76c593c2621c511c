package com.dralatix.conference.exhibitors.category;

import android.content.Context;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The class the registry builds for "Exhibitors": QMExhibitorsComponent, whose base lists categories when the
 * component's fields ask for them.
 */
public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent {

    public QMCategorizedExhibitorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }
}
