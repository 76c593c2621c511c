/*
 * Extends the standard list provider with a category provider and two flags; of these,
 * QMNestedListFragment calls only getCategoryListProvider.
 */
package com.dralatix.qmactivity.nestedLists;

import android.widget.BaseAdapter;

import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.qmactivity.QMStandardListProvider;

public interface QMNestedListProvider<A extends BaseAdapter, T> extends QMStandardListProvider<A, T> {

	QMCategoryListProvider<A, T> getCategoryListProvider();

	boolean shouldUseNestedCategories();
	boolean shouldHideEmptyCategories();

}
