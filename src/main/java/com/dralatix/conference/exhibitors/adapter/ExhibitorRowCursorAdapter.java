/*
 * Adapts exhibitor cursor rows to list rows showing the company, the booth and an optional logo,
 * with section headers by the company's first letter. bindContents fills a row and remembers its
 * company and booth views, which styleContents then colours. Header text and ids are read from the
 * adapter's cursor at a position. Filtering delegates to a filter query provider if one is set,
 * otherwise to the DAO's company and booth search.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Exhibitor rows: company, booth and logo. Rows are grouped by the company's first letter.
 */
public class ExhibitorRowCursorAdapter extends QMCursorAdapter {

    public static final int SEARCH_COMPANY = 4;
    /**
     * Row style with the logo shown.
     */
    public static final int ROW_WITH_LOGO = 1;

    /**
     * The DAO turns cursor rows into QMExhibitor objects and runs the filter search.
     */
    protected ExhibitorDAO mExhibitorDAO;
    protected QPicQMContext mQPicContext;
    protected int mRowType;
    protected boolean mShowLogo;
    protected Drawable mPlaceholder;
    /**
     * Hold the views of the row bound most recently, and are overwritten on every bind.
     */
    protected TextView mCompanyView;
    protected TextView mBoothView;

    public ExhibitorRowCursorAdapter(Context context, ExhibitorDAO exhibitorDAO, QPicQMContext qPicContext, QMStyleSheet styleSheet, Cursor c, int rowLayout,
                                     int rowType, boolean showLogo, Drawable placeholder) {
        super(context, styleSheet, c, rowLayout, true);
        mExhibitorDAO = exhibitorDAO;
        mQPicContext = qPicContext;
        mRowType = rowType;
        mShowLogo = showLogo;
        mPlaceholder = placeholder;
    }

    @Override
    protected void bindContents(View rowView, Context context, Cursor cursor) {
        QMExhibitor exhibitor = mExhibitorDAO.init(cursor);
        // The row is tagged with the exhibitor's row id.
        rowView.setTag(exhibitor.getId());
        mCompanyView = (TextView) rowView.findViewById(R.id.exhibitorRowCompany);
        mBoothView = (TextView) rowView.findViewById(R.id.exhibitorRowBooth);
        TextUtility.setText(mCompanyView, exhibitor.getCompany());
        String booth = exhibitor.getBoothNumber();
        // The booth view is optional in the row layout. When present, it is hidden whenever the
        // booth is empty.
        if (mBoothView != null) {
            mBoothView.setText(booth == null ? "" : booth);
            TextUtility.setViewVisibility(mBoothView, TextUtils.isEmpty(booth) ? View.GONE : View.VISIBLE);
        }

        ImageView logoView = (ImageView) rowView.findViewById(R.id.exhibitorRowLogo);
        if (logoView != null) {
            // The logo appears only when logos are enabled and the row type is ROW_WITH_LOGO. In
            // every other case the view is set to GONE.
            boolean show = mShowLogo && mRowType == ROW_WITH_LOGO;
            TextUtility.setViewVisibility(logoView, show ? View.VISIBLE : View.GONE);
            if (show) {
                // The placeholder is set before the image load so that a reused row does not keep
                // the previous exhibitor's logo. It also stays in place when the URL is empty.
                logoView.setImageDrawable(mPlaceholder);
                String url = exhibitor.getLogoUrl();
                if (!TextUtils.isEmpty(url) && mQPicContext != null) {
                    mQPicContext.with(context).load(url).into(logoView);
                }
            }
        }
    }

    @Override
    protected void styleContents() {
        if (mCompanyView != null) {
            TextUtility.setTextStylePrimary(mCompanyView, styleSheet);
        }
        if (mBoothView != null) {
            mBoothView.setTextColor(styleSheet.getSecondaryColor());
        }
    }

    @Override
    public long getHeaderId(int position) {
        String letter = getHeaderViewText(position);
        // Rows with the same letter share one id, the letter's hash. A position with no header
        // text gets 0.
        return letter == null ? 0 : letter.hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        Cursor cursor = getCursor();
        // The header lookup moves the adapter's own cursor, and returns null for a position
        // outside it.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        int index = cursor.getColumnIndex(QMExhibitor.Company);
        String company = index < 0 ? null : cursor.getString(index);
        // Example: "acme" gives "A". An empty or missing company, or a cursor without the company
        // column, gives "#".
        return TextUtils.isEmpty(company) ? "#" : company.substring(0, 1).toUpperCase();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A filter query provider set from outside takes precedence, and then no count is sent.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // A null constraint is searched as the empty string. The number of matching rows, or 0 for
        // a null cursor, goes to sendMessageHandle.
        Cursor c = mExhibitorDAO.getExhibitorsByCompany(constraint == null ? "" : constraint.toString());
        sendMessageHandle(c == null ? 0 : c.getCount());
        return c;
    }
}
