/*
 * Represents the event's home as the component named "Start", whose only view is the event main
 * screen. setup, tearDown and both refresh methods do nothing, and it offers no fragment, detail
 * or search view. getMainViewIntent passes the event's app id and this component's id as extras.
 * MainEventActivity leaves this type out of its menu, so the home does not list itself.
 */
package com.dralatix.conference.start;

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
 * The event's home ("Start" in application.xml): its main view is the event main screen,
 * MainDrawerActivity, listing the event's visible components.
 */
public class QMStartComponent extends QMComponentBase {

    public QMStartComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        // A static method, so the name can be read without an instance.
        return "Start";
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
        Intent intent = new Intent(context, MainDrawerActivity.class);
        // The keys are the extras listed for MainEventActivity.
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("component_id", getComponentId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // No fragment form; the home exists only as an activity.
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // No detail view, since the home shows no objects of its own.
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject obj) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
