/*
 * Binds each sponsor row from a cursor. The DAO turns the cursor's current row into a QMSponsor,
 * the row view is tagged with the sponsor id, and the name is set. When logos are enabled, the
 * placeholder is shown and then replaced by an image loaded from the sponsor's logo URL.
 * styleContents styles the name view that bindContents last found, so bindContents must run first
 * for that row. Every row reports header id 0 and no header text, so all rows form one section.
 * Filtering uses a filter query provider when one is set, otherwise a name search through the DAO.
 */
package com.dralatix.conference.sponsors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Sponsor rows: name and logo, in the sponsors' own order. No section headers.
 */
public class SponsorRowCursorAdapter extends QMCursorAdapter {

    public static final int SEARCH_NAME = 0;

    /**
     * May be null; logos then keep the placeholder.
     */
    protected QPicQMContext mQPicContext;
    protected SponsorDAO mSponsorDAO;
    /**
     * When false, logo views are set to GONE and no image load is started.
     */
    protected boolean mShowLogo;
    /**
     * Set on the logo view before each load so that a recycled row does not keep the previous
     * sponsor's logo, including when the new URL is empty.
     */
    protected Drawable mPlaceholder;
    /**
     * Holds the name view of the row bound most recently; styleContents reads it, so it refers to
     * that row only.
     */
    protected TextView mNameView;

    public SponsorRowCursorAdapter(Context context, QPicQMContext qPicContext, QMStyleSheet styleSheet, SponsorDAO sponsorDAO, Cursor c, int rowLayout,
                                   boolean showLogo, boolean autoRequery, Drawable placeholder) {
        super(context, styleSheet, c, rowLayout, autoRequery);
        mQPicContext = qPicContext;
        mSponsorDAO = sponsorDAO;
        mShowLogo = showLogo;
        mPlaceholder = placeholder;
    }

    @Override
    protected void bindContents(View rowView, Context context, Cursor cursor) {
        // Reads the sponsor at the cursor's current position, so the cursor must already be on
        // this row.
        QMSponsor sponsor = mSponsorDAO.init(cursor);
        // Code holding the row view can read the sponsor id back from its tag.
        rowView.setTag(sponsor.getId());
        mNameView = (TextView) rowView.findViewById(R.id.sponsorRowName);
        TextUtility.setText(mNameView, sponsor.getName());

        ImageView logoView = (ImageView) rowView.findViewById(R.id.sponsorRowLogo);
        // Row layouts without a logo view skip the logo part entirely.
        if (logoView != null) {
            TextUtility.setViewVisibility(logoView, mShowLogo ? View.VISIBLE : View.GONE);
            if (mShowLogo) {
                logoView.setImageDrawable(mPlaceholder);
                String url = sponsor.getLogoUrl();
                // A null or empty URL, or no loader context, skips loading and leaves the
                // placeholder.
                if (!TextUtils.isEmpty(url) && mQPicContext != null) {
                    mQPicContext.with(context).load(url).into(logoView);
                }
            }
        }
    }

    @Override
    protected void styleContents() {
        if (mNameView != null) {
            TextUtility.setTextStylePrimary(mNameView, styleSheet);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // One header id for every row puts all sponsors in a single section.
        return 0;
    }

    @Override
    protected String getHeaderViewText(int position) {
        return null;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A provider set by the caller takes precedence, and its cursor is returned without
        // sending the match count.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // A null constraint becomes an empty search text.
        Cursor c = mSponsorDAO.getSponsorsByName(constraint == null ? "" : constraint.toString());
        // Reports the number of matches, or 0 when the DAO gives no cursor; for example, 3
        // matching sponsors send 3.
        sendMessageHandle(c == null ? 0 : c.getCount());
        return c;
    }
}
