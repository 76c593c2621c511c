/*
 * Contract for a category browser that supplies list data, row adapters and navigation intents;
 * ALL_ID and ALL_OBJECT_ID mark the synthetic All row added to top-level lists.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.widget.BaseAdapter;

public interface QMCategoryListProvider <A extends BaseAdapter, T> extends QMCategoryIntentProvider{
	
	public static final long ALL_ID = -100;
	public static final String ALL_OBJECT_ID = "all";


	T getCategoriesListData(Context context, String categoryId);
	
	A getCategoriesListAdapter(Context context, T data);
	
	String getCategoryIdFrom(long id);
	
	boolean needsAllButton();

	boolean isCategory(T data);
	
	boolean isContent(T data);

	void setCurrentCategory(String categoryId);
}
