/*
 * Opens the component's url in the in-app web screen, either as QMWebActivity through
 * getMainViewIntent or as a QMWebFragment through getMainFragment. Both routes start from the same
 * bundle built by getWebBundle. Detail requests reuse the main view intent, and the lifecycle
 * methods do nothing.
 */
package com.dralatix.conference.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;

/**
 * A web link component ("WebView", and every "weblink..." entry): shows the component's url in
 * the web screen.
 */
public class QMWebViewComponent extends QMComponentBase {

    public QMWebViewComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "WebView";
    }

    protected Bundle getWebBundle() {
        // Builds an in-app page loaded from the network, with zoom and JavaScript on, titled and
        // pointed at this component's url.
        Bundle bundle = new QMWebViewBundleBuilderImpl()
                .launchInDefaultBrowser(false)
                .loadFromWeb(true)
                .enableZooming(true)
                .enableJavaScript(true)
                .titleActivity(getTitle())
                .url(getUrl())
                .build();
        // Two keys are added beside the builder's: this component's id and the event's app id.
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return bundle;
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
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtras(getWebBundle());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        Bundle bundle = getWebBundle();
        // putAll overwrites matching keys, so a caller's args replace the defaults from
        // getWebBundle.
        if (args != null) {
            bundle.putAll(args);
        }
        return QMWebFragment.newInstance(bundle);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // The object is ignored, so every detail request opens the same page as the main view.
        return getMainViewIntent(context);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        // No detail fragment is built; getMainFragment is the only fragment this component builds.
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
