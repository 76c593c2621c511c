package com.dralatix.core.view.search.adapter;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * One section of a search screen: its title and hint, the adapter showing its results (null: the
 * screen's current adapter), the search type that adapter filters with, and the state code the
 * screen keeps while it is selected.
 */
public class QMSearchFilterItem {

    private final String mTitle;
    private final String mHint;
    private final int mAdapterSearchType;
    private final int mState;
    private final QMCursorAdapter mAdapter;

    private QMSearchFilterItem(String title, String hint, int adapterSearchType, int state, QMCursorAdapter adapter) {
        mTitle = title;
        mHint = hint;
        mAdapterSearchType = adapterSearchType;
        mState = state;
        mAdapter = adapter;
    }

    /**
     * A section of the screen's current adapter; id is both its search type and its state.
     */
    public static QMSearchFilterItem buildSearchFilterItem(String title, String hint, int id) {
        return new QMSearchFilterItem(title, hint, id, id, null);
    }

    public static QMSearchFilterItem buildSearchFilterItem(String title, String hint, int adapterSearchType, int state, QMCursorAdapter adapter) {
        return new QMSearchFilterItem(title, hint, adapterSearchType, state, adapter);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHint() {
        return mHint;
    }

    public int getAdapterSearchType() {
        return mAdapterSearchType;
    }

    public int getState() {
        return mState;
    }

    public QMCursorAdapter getAdapter() {
        return mAdapter;
    }
}
