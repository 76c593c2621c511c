package com.dralatix.utility;

import android.os.Bundle;

/**
 * Builds the arguments of a web view screen (QMWebFragment / QMWebActivity extras).
 */
public interface QMWebViewBundleBuilder {

    String LAUNCH_IN_DEFAULT_BROWSER = "launchInDefaultBrowser";
    String LOAD_FROM_WEB = "loadFromWeb";
    String ENABLE_ZOOMING = "enableZooming";
    String ENABLE_JAVASCRIPT = "enableJavaScript";
    String ACTIVITY_TITLE = "activity_title";
    String URL = "url";
    String CONTENT = "content";

    QMWebViewBundleBuilder launchInDefaultBrowser(boolean launchInDefaultBrowser);

    QMWebViewBundleBuilder loadFromWeb(boolean loadFromWeb);

    QMWebViewBundleBuilder enableZooming(boolean enableZooming);

    QMWebViewBundleBuilder enableJavaScript(boolean enableJavaScript);

    QMWebViewBundleBuilder titleActivity(String title);

    QMWebViewBundleBuilder url(String url);

    QMWebViewBundleBuilder content(String content);

    /**
     * A new Bundle each call, so the same builder can be set again and reused.
     */
    Bundle build();
}
