/*
 * Generic list fragment that hands every list decision to a QMStandardListProvider supplied by the
 * component: data, adapter, row layout, placeholder, title, item clicks, and context and options
 * menus. The loader calls getLoaderContents to fetch the data, which is kept in mData and passed
 * back to the provider in each click and menu callback. onLoaderFinish then installs the loader
 * helper's adapter and attaches the item click listener.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;

public class QMStandardListFragment<A extends BaseAdapter, T extends Object> extends QMListLoaderFragment<A, T> {
	protected QMStandardListProvider<A,T> mQMStandardListProvider;
	protected T mData;
	@Override
	protected void initData() {
		try{
			// A failure while fetching the provider is only logged; the null check below then
			// turns it into an IllegalArgumentException.
			mQMStandardListProvider = qmComponent.getListFragmentInterface();
		} catch (Exception e){
			QL.with(this).e("Exception during oncreate()", e);
		}
		if (mQMStandardListProvider == null){
			throw new IllegalArgumentException(QMStandardListProvider.class.getSimpleName()+" must be provided by the "+QMComponentBase.class.getSimpleName());
		}
		// The provider is in place before the base initialization continues.
		super.initData();
	}

	@Override
	protected boolean providesOptionsMenu() {
		// Falls back to the base behavior while no provider is set.
		return mQMStandardListProvider != null ? mQMStandardListProvider
				.providesOptionsMenu() : super.providesOptionsMenu();
	}

	@Override
	protected void setupBaseListFragment() {
		super.setupBaseListFragment();
		// Context menus are registered on the list only when the provider asks for them.
		if  (mQMStandardListProvider.getRegisterForContextMenu()){
			registerForContextMenu(mListView);			
		}
	};
	@Override
	public T getLoaderContents() {
		// The loaded data is cached in mData; until a load finishes, the callbacks below pass null
		// to the provider.
		mData = mQMStandardListProvider.getListData(mContext);
		return mData;
	}

	@Override
	protected void onLoaderFinish(T data) {
		// The adapter comes from the loader helper, not from the data argument, and clicks are
		// only handled once loading has finished.
		setListAdapter(mLoaderHelper.getAdapter(), mQMStandardListProvider
				.getPlaceholderResourceId(), mQMStandardListProvider
				.getPlaceholderDrawable(mContext),
				mQMStandardListProvider.getListTitle(mContext), mQMStandardListProvider.getListHeaderMessage(mContext));
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected int getRowLayout() {
		return mQMStandardListProvider.getListRowLayout();
	}

	@Override
	protected A createListAdapter(T data) {
		return mQMStandardListProvider.getListAdapter(mContext, data);
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected LoaderAdapterHelper<A, T> getLoaderHelper() {
		return mQMStandardListProvider.getLoaderHelper();
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = mQMStandardListProvider
						.getOnListItemClickedIntent(mContext, position, id, mData);
				// A null intent from the provider means the click starts no activity.
				if (intent != null){
					startActivity(intent);
				}

			}
		};
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) { 
		boolean isSelected = mQMStandardListProvider.getOnContextItemSelected(mContext, item, mData);
		// The list is refreshed on the UI thread after every context action, whatever the provider
		// returned.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refresh();

			}
		});
		return isSelected;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only menus for the list view itself are forwarded to the provider.
		if (v.getId() == mListView.getId()) {
			mQMStandardListProvider.getOnCreateContextMenu(mContext, menu, v, menuInfo, mData);
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
		updateOptionsMenuTitle(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mQMStandardListProvider
				.getOnOptionsItemSelected(mContext, item, mData);
	}

    @Override
    public boolean shouldReportAnalytics() {
        return true;
    }
}
