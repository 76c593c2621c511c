package com.dralatix.core.loader.helper;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;

/**
 * Helper to manage data transitions between a cursor loader and its {@link QMCursorAdapter}.
 *
 */
public class CursorLoaderHelperImpl extends LoaderAdapterHelper<QMCursorAdapter,Cursor>{
	
	@Override
	public void resetAdapter() {
		if (null != mAdapter) {
			// A null cursor detaches the data, so getSize reports 0 afterwards.
			mAdapter.changeCursor(null);
		}

		
	}

	@Override
	public void updateAdapterData(Cursor cursor) {
		if (null != mAdapter) {
			mAdapter.changeCursor(cursor);
		}
		
	}

	@Override
	public int getSize() {
		// Returns 0 when there is no adapter or no cursor, so onStartLoading treats either case as
		// needing a reload.
		return mAdapter != null && mAdapter.getCursor() != null ? mAdapter.getCursor().getCount() : 0;
	}
}
