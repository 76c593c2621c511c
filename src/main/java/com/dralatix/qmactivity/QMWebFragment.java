/*
 * Builds its own WebView in code, configures it from the arguments and then loads content, in the
 * order setupFragment, bindContents, styleViews. With the browser flag and a non-empty url the
 * page goes to an external ACTION_VIEW activity and the WebView stays empty. Otherwise the
 * load-from-web flag or empty content loads the url; else the inline HTML is shown. The WebView is
 * destroyed with the view.
 */
package com.dralatix.qmactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.QMWebViewBundleBuilder;

/**
 * Shows a web page (url) or inline HTML (content) in a WebView, or hands the url to the browser.
 * The bundle keys are those of QMWebViewBundleBuilder.
 */
public class QMWebFragment extends QMFragment {

    public static final String KEY_LAUNCH_IN_DEFAULT_BROWSER = QMWebViewBundleBuilder.LAUNCH_IN_DEFAULT_BROWSER;
    public static final String KEY_LOAD_FROM_WEB = QMWebViewBundleBuilder.LOAD_FROM_WEB;
    public static final String KEY_ENABLE_ZOOMING = QMWebViewBundleBuilder.ENABLE_ZOOMING;
    public static final String KEY_ENABLE_JAVASCRIPT = QMWebViewBundleBuilder.ENABLE_JAVASCRIPT;
    public static final String KEY_URL = QMWebViewBundleBuilder.URL;
    public static final String KEY_CONTENT = QMWebViewBundleBuilder.CONTENT;

    protected WebView mWebView;

    public static QMWebFragment newInstance(Bundle bundle) {
        QMWebFragment fragment = new QMWebFragment();
        // The copy keeps later changes to the caller's bundle out of the fragment; null gives
        // empty arguments.
        fragment.setArguments(bundle != null ? new Bundle(bundle) : new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupFragment(mWebView);
        bindContents();
        styleViews();
        return mWebView;
    }

    @Override
    protected void setupFragment(View view) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        WebSettings settings = mWebView.getSettings();
        // JavaScript and zoom stay off when their keys are absent.
        settings.setJavaScriptEnabled(args.getBoolean(KEY_ENABLE_JAVASCRIPT, false));
        boolean zoom = args.getBoolean(KEY_ENABLE_ZOOMING, false);
        settings.setSupportZoom(zoom);
        settings.setBuiltInZoomControls(zoom);
        // A plain WebViewClient keeps followed links inside this WebView instead of opening
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void bindContents() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString(KEY_URL);
        String content = args.getString(KEY_CONTENT);
        // For example, browser flag true with url set starts the browser and returns; with url
        // empty it falls through to in-app loading.
        if (args.getBoolean(KEY_LAUNCH_IN_DEFAULT_BROWSER, false) && !TextUtils.isEmpty(url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                QL.with(this).w("No browser for " + url, e);
            }
            return;
        }
        // Load-from-web with no url loads nothing, leaving a blank page.
        if (args.getBoolean(KEY_LOAD_FROM_WEB, false) || TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        } else {
            // The url serves as base for relative links in the inline HTML.
            mWebView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            // Nulled so later code cannot reach the destroyed WebView.
            mWebView = null;
        }
        super.onDestroyView();
    }
}
