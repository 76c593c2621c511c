/*
 * Contract a component implements so that QMStandardListFragment can delegate loading, adapter
 * creation, placeholders, titles, item clicks and both kinds of menu to it; T is the loaded data,
 * which is passed back into the click and menu callbacks.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;

import com.dralatix.core.loader.helper.LoaderAdapterHelper;

public interface QMStandardListProvider<A extends BaseAdapter, T extends Object> {

	boolean providesOptionsMenu();

	int getPlaceholderResourceId();

	T getListData(Context context);

	A getListAdapter(Context context, T data);

	int getListRowLayout();

	/**
	 * Returning null makes the fragment start no activity for that click.
	 */
	Intent getOnListItemClickedIntent(Context context, int position, long id, T data);

	/**
	 * Read while the base list is set up, to decide whether the list gets a context menu.
	 */
	boolean getRegisterForContextMenu();

	void getOnCreateContextMenu(Context context, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, T data);

	boolean getOnContextItemSelected(Context context, MenuItem item, T data);

	void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, T data);

	boolean getOnOptionsItemSelected(Context context, MenuItem item, T data);

	String getListTitle(Context context);

	String getListHeaderMessage(Context context);

	LoaderAdapterHelper<A, T> getLoaderHelper();

	Drawable getPlaceholderDrawable(Context context);

}
