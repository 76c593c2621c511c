package com.dralatix.core.loader.helper;

import android.widget.BaseAdapter;

/**
 * Helper to manage data transitions between a loader and its adapter.
 *
 */
public abstract class LoaderAdapterHelper<A extends BaseAdapter, T> implements BaseLoaderHelper{

	/**
	 * This is null until setAdapter is called. Subclasses skip all work while it is null. A is the
	 * adapter type and T the loaded data type.
	 */
	protected A mAdapter;
	/**
	 * @return the mAdapter
	 */
	public A getAdapter() {
		return mAdapter;
	}
	/**
	 * @param adapter
	 *            the mAdapter to set
	 */
	public void setAdapter(A adapter) {
		this.mAdapter = adapter;
	}

	public abstract void resetAdapter();
	
	public abstract void updateAdapterData(T data);

}
