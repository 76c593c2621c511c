/*
 * Registers a component named "Quick Meetings" that has no behaviour of its own. setup, tearDown
 * and both refresh methods do nothing, and every intent and fragment factory returns null. Other
 * code can still find it by the name getComponentName returns and test whether it is present.
 */
package com.dralatix.conference.quickmeetings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Quick Meetings component. Its presence is what other screens check (event details counts it
 * as a My Schedule provider); it has no screens of its own here.
 */
public class QMQuickMeetingsComponent extends QMComponentBase {

    public QMQuickMeetingsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    /**
     * Components are looked up in the quick event's by-name map under strings like this one, so
     * changing it changes how the component is found.
     */
    public static String getComponentName() {
        return "Quick Meetings";
    }

    @Override
    public void setup(Context context) {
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
    public Intent getMainViewIntent(Context context) {
        // Null means this component has no main screen to open.
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // No details screen either; object is ignored.
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
