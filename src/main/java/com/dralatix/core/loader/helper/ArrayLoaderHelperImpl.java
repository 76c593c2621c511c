/*
 * Mirrors a loader's ArrayList result into a QMArrayAdapter, replacing its contents wholesale and
 * reporting its count (0 when no adapter is set).
 */
package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayAdapter;

import java.util.ArrayList;

public class ArrayLoaderHelperImpl<T> extends LoaderAdapterHelper<QMArrayAdapter<T>,ArrayList<T>>{

	@Override
	public void resetAdapter() {
		if(null != mAdapter){
			mAdapter.invalidateContents();
			mAdapter.getList().clear();
		}
	}

	@Override
	public void updateAdapterData(ArrayList<T> data) {
		if(null != mAdapter){
			// Clearing first means the adapter ends with exactly data's items rather than having
			// them appended.
			resetAdapter();
			for(T dataItem : data){
				mAdapter.add(dataItem);
			}
		}
		
	}

	@Override
	public int getSize() {
		int size = 0;
		if(null != mAdapter){
			size = mAdapter.getCount();
		}
		
		return size;
	}
 
}
