/*
 * Forwards every navigation request to the Events component and returns null whenever Events is
 * absent. Its main view intent is the Events one with this component's title added. It keeps no
 * state, so the lifecycle and refresh methods do nothing.
 */
package com.dralatix.conference.tracks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Tracks: another entry to the sessions. Its screens are the Events component's; the universal
 * search uses its title for the sessions section when Events is hidden.
 */
public class QMTracksComponent extends QMComponentBase {

    public QMTracksComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Tracks";
    }

    /**
     * Resolved on each call rather than cached, so it reflects the current component map.
     */
    private QMComponent getEventsComponent() {
        return getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
    }

    @Override
    public void setup(Context ctx) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        QMComponent events = getEventsComponent();
        if (events == null) {
            // Tracks has no screen of its own to fall back on, so the caller gets null and only
            // this warning records it.
            QL.with(this).w("Tracks needs the Events component");
            return null;
        }
        Intent intent = events.getMainViewIntent(ctx);
        // Adds this component's own title under "activity_title"; everything else in the intent
        // comes from Events.
        intent.putExtra("activity_title", getTitle());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        QMComponent events = getEventsComponent();
        return events == null ? null : events.getMainFragment(args);
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        QMComponent events = getEventsComponent();
        return events == null ? null : events.getDetailIntent(ctx, object);
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject object) {
        // No detail fragment is offered even when Events is present; details open through
        // getDetailIntent instead.
        return null;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        QMComponent events = getEventsComponent();
        return events == null ? null : events.getSearchIntent(ctx);
    }
}
