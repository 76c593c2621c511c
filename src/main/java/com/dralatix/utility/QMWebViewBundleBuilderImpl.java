/*
 * Holds the web view options in fields set by chained setters, each returning this same builder.
 * build copies every field under the interface's keys into a new Bundle. Values stay set between
 * builds until changed.
 */
package com.dralatix.utility;

import android.os.Bundle;

public class QMWebViewBundleBuilderImpl implements QMWebViewBundleBuilder {

    private boolean launchInDefaultBrowser;
    /**
     * Loading from the web is on unless turned off; the other flags start false and the strings
     * start null.
     */
    private boolean loadFromWeb = true;
    private boolean enableZooming;
    private boolean enableJavaScript;
    private String title;
    private String url;
    private String content;

    @Override
    public QMWebViewBundleBuilder launchInDefaultBrowser(boolean launchInDefaultBrowser) {
        this.launchInDefaultBrowser = launchInDefaultBrowser;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder loadFromWeb(boolean loadFromWeb) {
        this.loadFromWeb = loadFromWeb;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder enableZooming(boolean enableZooming) {
        this.enableZooming = enableZooming;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder enableJavaScript(boolean enableJavaScript) {
        this.enableJavaScript = enableJavaScript;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder titleActivity(String title) {
        this.title = title;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public QMWebViewBundleBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public Bundle build() {
        Bundle bundle = new Bundle();
        // Every key is written on each build, even false or null, so the reader never falls back
        // to its own defaults.
        bundle.putBoolean(LAUNCH_IN_DEFAULT_BROWSER, launchInDefaultBrowser);
        bundle.putBoolean(LOAD_FROM_WEB, loadFromWeb);
        bundle.putBoolean(ENABLE_ZOOMING, enableZooming);
        bundle.putBoolean(ENABLE_JAVASCRIPT, enableJavaScript);
        // The title set by titleActivity is stored under ACTIVITY_TITLE.
        bundle.putString(ACTIVITY_TITLE, title);
        bundle.putString(URL, url);
        bundle.putString(CONTENT, content);
        return bundle;
    }
}
