/*
 * Shows one document in a web fragment. onCreate sets the layout and runs setup, then bindContents
 * reads the document URL from the launching intent. It adds a web fragment that loads that URL in
 * the app with zoom and JavaScript on. Without a URL it logs a warning and the content area stays
 * empty.
 */
package com.dralatix.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;

/**
 * Shows one document, given by its URL in the DOCUMENT_VIEWER_DOC_URL extra, in a web view.
 */
public class DocumentViewer extends QMActionBarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindContents, which adds the fragment into this layout's
        // R.id.content container.
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        Bundle extras = getIntent().getExtras();
        String docUrl = extras == null ? null : extras.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
        // Null extras and an empty string both count as no URL. Because null extras give a null
        // URL, this return also keeps the later extras.getString calls from running on null.
        if (TextUtils.isEmpty(docUrl)) {
            QL.with(this).w("DocumentViewer was started without a document URL");
            return;
        }
        Bundle webBundle = new QMWebViewBundleBuilderImpl()
                .launchInDefaultBrowser(false)
                .loadFromWeb(true)
                .enableZooming(true)
                .enableJavaScript(true)
                .titleActivity(null)
                .url(docUrl)
                .content(null)
                .build();
        // Keeps the component and event extras, so the fragment sees the same context as the list.
        webBundle.putString("component_id", extras.getString("component_id"));
        webBundle.putString("snapEventAppId", extras.getString("snapEventAppId"));
        QMWebFragment frag = QMWebFragment.newInstance(webBundle);
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    public boolean shouldReportAnalytics() {
        return false;
    }
}
