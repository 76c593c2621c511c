/*
 * Binds category cursor rows into the categories_row layout, building a category object from each
 * row through the supplied DAO and showing its title.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

public class CategoryRowCursorAdapter <D extends QMBaseDAO<T>, T extends QMCategoryObject> extends QMCursorAdapter implements Filterable {

    /**
     * These hold the views of the row bound most recently, and styleContents and styleSeparator
     * act on them, so they always refer to whichever row bindContents last touched.
     */
    protected TextView textView;
    protected View separator;
	protected D categoryDAO;
	
	public CategoryRowCursorAdapter(Context context, D categoryDAO, QMStyleSheet styleSheet, Cursor c, boolean allowItemClick) {
		super(context, styleSheet, c, R.layout.categories_row, true, allowItemClick);
		this.categoryDAO = categoryDAO;
	}
	
	@Override
	protected void styleContents() {
        TextUtility.setTextStyle(textView, styleSheet.getAttendeeTitleTextSize(), styleSheet.getPrimaryColor(), styleSheet.getSansSerifLightTypeface());
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
        T category = categoryDAO.init(cursor);

		
		textView = (TextView)getItemFromView(view, R.id.groupRowTitle);
		String categoryTitle = category.getTitle();
		// A null or empty title is shown as an empty string.
		if(TextUtils.isEmpty(categoryTitle)){
			categoryTitle = "";
		}
		textView.setText(categoryTitle);
		
		separator = getItemFromView(view, R.id.viewSeparator);
		
		// The separator view is optional in the layout and is only styled when it is found.
		if(separator!= null){
			styleSeparator();
		}
		
	}

	@Override
	public long getHeaderId(int position) {
		// Every position gets header id 0 and empty header text, so all rows share a single header
		// group.
		return 0;
	}

	@Override
	protected String getHeaderViewText(int position) {
		return "";
	}
	
	public D getCategoryDAO(){
		return categoryDAO;
	}
	
	protected View getItemFromView(View view, int resourceId) {
		return view.findViewById(resourceId);
	}
	
	protected void styleSeparator() {
		TextUtility.setTextBackgroundColor(separator, styleSheet.getSeparatorColor(separator.getContext()));
	}

}
