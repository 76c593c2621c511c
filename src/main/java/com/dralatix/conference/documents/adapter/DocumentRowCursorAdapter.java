/*
 * Binds each document row of a cursor to a row view showing the title, and groups rows under
 * category headers. Every row, header id and header text is read by turning the cursor, or a given
 * position of it, into a QMDocument through the DAO. Filtering runs a title search through the
 * same DAO unless a filter query provider is set.
 */
package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

public class DocumentRowCursorAdapter extends QMCursorAdapter {

    public static final int SHOW_NAME = 0;
    public static String DOCUMENT_TAG = "";
    /**
     * When false, getHeaderId returns 0 and getHeaderViewText returns null for every position.
     */
    protected boolean mShowHeader = true;
    protected TextView mTextView = null;
    protected TextView mTextViewDate = null;
    protected TextView mTextViewSize = null;
    protected DocumentDAO mDocumentDAO;
    
    public DocumentRowCursorAdapter(Context context, DocumentDAO documentDAO, QMStyleSheet styleSheet, Cursor c, int rowLayout, boolean autoRequery) {
        super(context, styleSheet, c, rowLayout, autoRequery);
        mDocumentDAO = documentDAO;
    }
    
    public void setShowHeader(boolean showHeader) {
        mShowHeader = showHeader;
    }

	@Override
	protected void bindContents(View rowView, Context context, Cursor cursor) {
		QMDocument document = mDocumentDAO.init(cursor);
		// The document id is kept as the row's tag, so code holding only the view can tell which
		// document it shows.
		rowView.setTag(document.getId());
		
		mTextView = (TextView) rowView.findViewById(R.id.documentRowTitle);
		mTextView.setText(document.getTitle());
	}

	@Override
	protected void styleContents() {
		// Styles the title view stored by the last bindContents call, so it relies on bindContents
		// having run first; before that mTextView is null.
		TextUtility.setTextStylePrimary(mTextView, styleSheet);
	}
	
	@Override
    public long getHeaderId(int position) {
        long categoryTypeId = 0;
        if(mShowHeader) {
            QMDocument document = mDocumentDAO.init(getCursor(),position);
            String typeName = document.getCategoryType();
            // Equal category names give equal hash codes, so rows of one category share a header;
            // rows with no category all get the hash of the localized "General" label, matching
            // the text getHeaderViewText shows. Example: categories "Slides", "" and null give two
            // header ids.
            if(TextUtils.isEmpty(typeName)) {
            	categoryTypeId = L.getString(L.LABEL_GENERAL, "General").hashCode();
            } else {
                categoryTypeId = typeName.hashCode();
            }
        }
        return categoryTypeId;
    }
    
    @Override
    protected String getHeaderViewText(int position) {
        String categoryTypeText = null;
        if(mShowHeader) {
            QMDocument document = mDocumentDAO.init(getCursor(),position);
            categoryTypeText = document.getCategoryType();
            if(TextUtils.isEmpty(categoryTypeText)) {
                categoryTypeText = L.getString(L.LABEL_GENERAL, "General");
            }
        }
        return categoryTypeText;
    }

	@Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor c;
        if (getFilterQueryProvider() != null) {
            c = getFilterQueryProvider().runQuery(constraint);
        } else {
            // Both the SHOW_NAME case and any other search type query by title.
            switch (getSearchType()) {
        	case SHOW_NAME:
        		c = mDocumentDAO.getDocumentsByTitle(constraint.toString());
        		break;
            default:
                c = mDocumentDAO.getDocumentsByTitle(constraint.toString());
            }
            // The match count is reported only on this path, not when a filter query provider
            // answered.
            sendMessageHandle(c.getCount());
        }
        return c;
    }
}
