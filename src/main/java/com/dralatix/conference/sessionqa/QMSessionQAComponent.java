/*
 * Opens the session Q&A web page inside the app's own web activity, whether it is reached as the
 * main view or as a detail. Nothing is stored locally, so setup, teardown and both refreshes do
 * nothing. Both fragment getters return null.
 */
package com.dralatix.conference.sessionqa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;

/**
 * Session Q&A: the component's web page (its url in application.xml), opened from a session's
 * details screen, which adds the session's "ID" and "activity_title".
 */
public class QMSessionQAComponent extends QMComponentBase {

    public QMSessionQAComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    /**
     * Maps onto this class by the registry's naming rule (spaces removed).
     */
    public static String getComponentName() {
        return "Session QA";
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
    public Intent getDetailIntent(Context ctx, QMObject object) {
        // The object is not read: every detail intent loads the component's own url and title,
        // in-app, with JavaScript on and zooming off.
        Bundle webBundle = new QMWebViewBundleBuilderImpl()
                .launchInDefaultBrowser(false)
                .loadFromWeb(true)
                .enableZooming(false)
                .enableJavaScript(true)
                .titleActivity(getTitle())
                .url(getUrl())
                .content(null)
                .build();
        Intent intent = new Intent(ctx, QMWebActivity.class);
        intent.putExtras(webBundle);
        // Passes the component id and the event's app id along with the web settings.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        // A null object is fine because getDetailIntent ignores it, so the main view and a detail
        // open the same page.
        return getDetailIntent(ctx, null);
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // Logged as a warning so that a caller asking for a fragment can see why it gets null.
        QL.with(this).w("Main fragment for Session QA is unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        return null;
    }
}
