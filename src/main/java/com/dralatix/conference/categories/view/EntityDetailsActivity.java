/*
 * Shows one row of a component as up to three texts, taken from the component's getDetailTexts for
 * the row id in the "ID" extra. onCreate fixes the order: setupActivity finds the views,
 * bindContents fills them, and styleViews colours them last. When the component is not a
 * QMEntityDetailsProvider, or returns null, the title shows a localized "no details" message and
 * the other two views are hidden. A null or empty text hides its view.
 */
package com.dralatix.conference.categories.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.categories.QMEntityDetailsProvider;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

/**
 * Detail screen of one row of a component (speaker, attendee, exhibitor, sponsor): title, subtitle
 * and body text given by the component, which must be a QMEntityDetailsProvider. Extras:
 * component_id, snapEventAppId, "ID" (row _id).
 */
public class EntityDetailsActivity extends QMActionBarFragmentActivity {

    private TextView mTitleView;
    private TextView mSubtitleView;
    private TextView mBodyView;
    /**
     * The texts last bound; bindContents replaces them on every call.
     */
    private String[] mTexts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_details);
        // Must run before bindContents, which calls setText on these views.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mTitleView = (TextView) findViewById(R.id.entityDetailsTitle);
        mSubtitleView = (TextView) findViewById(R.id.entityDetailsSubtitle);
        mBodyView = (TextView) findViewById(R.id.entityDetailsBody);
    }

    @Override
    protected void bindContents() {
        Bundle extras = getIntent().getExtras();
        // A missing "ID" extra and a null extras bundle both give -1, which is passed to the
        // provider unchanged.
        long rowId = extras == null ? -1 : extras.getLong("ID", -1);
        mTexts = null;
        // instanceof is false for a null component, so a missing component also falls through to
        // the fallback text.
        if (qmComponent instanceof QMEntityDetailsProvider) {
            mTexts = ((QMEntityDetailsProvider) qmComponent).getDetailTexts(this, rowId);
        }
        if (mTexts == null) {
            // The subtitle and body are empty, so setText hides them and only the message shows.
            mTexts = new String[]{L.getString(L.LABEL_NO_DETAILS_AVAILABLE, "No details available"), "", ""};
        }
        // The length checks let a provider return a shorter array. For example, {"Title"} shows
        // the title and hides the other two views.
        setText(mTitleView, mTexts.length > 0 ? mTexts[0] : null);
        setText(mSubtitleView, mTexts.length > 1 ? mTexts[1] : null);
        setText(mBodyView, mTexts.length > 2 ? mTexts[2] : null);
    }

    private void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
        // GONE rather than INVISIBLE, so an empty view takes no space. Null and "" both count as
        // empty.
        TextUtility.setViewVisibility(view, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void styleViews() {
        // Without a style sheet, the colours from the layout stay.
        if (styleSheet == null) {
            return;
        }
        TextUtility.setTextStylePrimary(mTitleView, styleSheet);
        mSubtitleView.setTextColor(styleSheet.getSecondaryColor());
        mBodyView.setTextColor(styleSheet.getTertiaryColor());
    }

    @Override
    public String[] getAnalyticsParams() {
        Bundle extras = getIntent().getExtras();
        long rowId = extras == null ? -1 : extras.getLong("ID", -1);
        // The row id is the only analytics parameter, and it is "-1" when the extra is missing.
        return new String[]{String.valueOf(rowId)};
    }
}
