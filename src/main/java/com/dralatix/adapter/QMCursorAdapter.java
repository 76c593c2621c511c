package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;

/**
 * Cursor adapter for list rows: each row is inflated from the row layout, filled by bindContents
 * and then styled by styleContents. Rows may be grouped under section headers (getHeaderId /
 * getHeaderViewText). Filtering goes through runQueryOnBackgroundThread; subclasses that run a
 * search report its result count with sendMessageHandle.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

    /** Message what sent to the search handler; arg1 holds the result count. */
    public static final int MESSAGE_SEARCH_RESULT_COUNT = 31;

    protected QMStyleSheet styleSheet;
    protected int mRowLayout;
    protected boolean mAllowItemClick;
    private int mSearchType = 0;
    private Handler mSearchHandler;

    public QMCursorAdapter(Context context, QMStyleSheet styleSheet, Cursor c, int rowLayout, boolean autoRequery) {
        this(context, styleSheet, c, rowLayout, autoRequery, true);
    }

    public QMCursorAdapter(Context context, QMStyleSheet styleSheet, Cursor c, int rowLayout, boolean autoRequery,
                           boolean allowItemClick) {
        super(context, c, autoRequery);
        this.styleSheet = styleSheet;
        this.mRowLayout = rowLayout;
        this.mAllowItemClick = allowItemClick;
    }

    /**
     * Fills the row view from the cursor's current row.
     */
    protected abstract void bindContents(View view, Context context, Cursor cursor);

    /**
     * Styles the views of the row just bound.
     */
    protected abstract void styleContents();

    /**
     * The row layout under a section header view.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.qm_list_section_row, parent, false);
        row.addView(LayoutInflater.from(context).inflate(mRowLayout, row, false));
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        bindContents(view, context, cursor);
        styleContents();
        bindSectionHeader((TextView) view.findViewById(R.id.qmListSectionHeader), position);
        cursor.moveToPosition(position);
    }

    /**
     * The first row, and a row whose header id differs from the row before it, show their header
     * text (none when it is empty).
     */
    private void bindSectionHeader(TextView header, int position) {
        String text = position == 0 || getHeaderId(position) != getHeaderId(position - 1) ? getHeaderViewText(position) : null;
        header.setText(text);
        header.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (styleSheet != null) {
            header.setTextColor(styleSheet.getRowHeaderTextColor());
            header.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
            header.setTextSize(styleSheet.getDefaultSectionHeaderTextSize());
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAllowItemClick;
    }

    @Override
    public boolean isEnabled(int position) {
        return mAllowItemClick;
    }

    /**
     * Rows with the same header id share one section header. Default: one section for all rows.
     */
    public long getHeaderId(int position) {
        return 0;
    }

    /**
     * The text of the section header of the row at position; null for none.
     */
    protected String getHeaderViewText(int position) {
        return null;
    }

    public int getSearchType() {
        return mSearchType;
    }

    public void setSearchType(int searchType) {
        mSearchType = searchType;
    }

    /**
     * The handler that gets the result count of each search (see MESSAGE_SEARCH_RESULT_COUNT).
     */
    public void setSearchHandler(Handler handler) {
        mSearchHandler = handler;
    }

    protected void sendMessageHandle(int resultCount) {
        if (mSearchHandler != null) {
            Message message = mSearchHandler.obtainMessage(MESSAGE_SEARCH_RESULT_COUNT, resultCount, 0);
            message.sendToTarget();
        }
    }

    public QMStyleSheet getStyleSheet() {
        return styleSheet;
    }
}
