/*
 * Shows a list that drills down from categories to content, reusing the standard list fragment and
 * reaching everything through a nested provider. initData resolves that provider, turns an "ID"
 * argument into the current category and passes it to the category provider, and getLoaderContents
 * then loads data for that category. The loaded data, tested with isCategory and isContent,
 * decides the adapter, the row layout and whether search shows.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragmentInterface;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.saa.sfo15.R;

public class QMNestedListFragment<A extends BaseAdapter, T> extends QMStandardListFragment<A, T> {

    /**
     * Stays empty unless an "ID" argument is resolved in initData; getLoaderContents passes it as
     * it is, so the category provider decides what an empty id loads.
     */
    protected String currentCategoryId = "";
    protected QMNestedListProvider<A, T> mQMNestedListProvider;

    @Override
    public void initData() {
        super.initData();
        try {
            // Unchecked cast of the raw provider; a provider of another type throws
            // ClassCastException, which is logged, leaving the field as it was (null unless
            // setListFragmentInterface ran).
            mQMNestedListProvider = (QMNestedListProvider) mQMStandardListProvider;
        } catch (Exception e) {
            QL.with(this).e("Exception during initData()", e);
        }
        // Fails fast so the later calls never reach a null provider.
        if(mQMNestedListProvider == null) {
            throw new IllegalArgumentException(QMNestedListProvider.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
        setHasOptionsMenu(providesOptionsMenu());
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ID")) {
            long id = bundle.getLong("ID");
            // The numeric id is mapped to a category id string, which is kept for loading and
            // passed to the provider before any load.
            currentCategoryId = mQMNestedListProvider.getCategoryListProvider().getCategoryIdFrom(id);
            mQMNestedListProvider.getCategoryListProvider().setCurrentCategory(currentCategoryId);
        }
    }

    @Override
    protected A createListAdapter(T data) {
        // Content data gets the provider's item adapter; any other data is shown as category rows.
        return mQMNestedListProvider.getCategoryListProvider().isContent(data) ? mQMNestedListProvider.getListAdapter(mContext, data) : mQMNestedListProvider.getCategoryListProvider().getCategoriesListAdapter(mContext, data);
    }
    
    @Override
    public T getLoaderContents() {
        // Also stored in mData, which getRowLayout and onCreateOptionsMenu inspect.
        mData = mQMNestedListProvider.getCategoryListProvider().getCategoriesListData(mContext, currentCategoryId);
        return mData;
    }

    @Override
    protected int getRowLayout() {
        return mQMNestedListProvider.getCategoryListProvider().isCategory(mData) ? R.layout.categories_row : mQMNestedListProvider.getCategoryListProvider().isContent(mData) ? mQMNestedListProvider.getListRowLayout() : mQMNestedListProvider.getListRowLayout();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.search);
        if(searchItem != null) {
            // Search stays hidden until data has loaded and while categories are shown, so it only
            // appears over content.
            if(mData == null || mQMNestedListProvider.getCategoryListProvider().isCategory(mData)) {
                searchItem.setVisible(false);
            }
        }
    }

    protected void setQMFragmentInterface(QMFragmentInterface fragmentInterface) {
        mQMFragmentInterface = fragmentInterface;
    }

    protected void setData(T data) {
        mData = data;
    }

    protected void setListFragmentInterface(QMNestedListProvider listFragmentInterface) {
        mQMNestedListProvider = listFragmentInterface;
        mQMStandardListProvider = listFragmentInterface;
    }

}
