/*
 * Loads list data through the support LoaderManager and keeps a ListView, an empty-state
 * placeholder and two loading indicators in step with it. bindContents starts loader 0 with
 * mLoaderCallbacks, and the loader it creates sends LOADING/COMPLETE messages to
 * mLoaderStatusHandler, which toggles both indicators. Each finished load builds, updates or
 * resets the adapter through mLoaderHelper, then onLoaderFinish passes it to setListAdapter. When
 * the host activity is an ObservableSubject, its notifications reach mDataChangedHandler and
 * restart the loader through refresh. mLoaderHelper, set in initData, must exist before the loader
 * starts, because every callback dereferences it.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.saa.sfo15.R;

/**
 * List fragment whose data is loaded off the main thread by an ActiveRecordObjectLoader running
 * getLoaderContents(). The first load builds the adapter with createListAdapter, later loads hand
 * the data to the loader helper. An empty list shows the placeholder given to setListAdapter.
 */
public abstract class QMListLoaderFragment<A extends BaseAdapter, T> extends QMFragment implements QMCustomLoaderQuery<T> {

    /**
     * The single loader id, used by both initLoader and restartLoader, so a refresh replaces the
     * running load instead of adding a second one.
     */
    protected static final int LIST_LOADER_ID = 0;

    protected ListView mListView;
    protected LoaderAdapterHelper<A, T> mLoaderHelper;

    private View mPlaceholderView;
    private ImageView mPlaceholderImage;
    private TextView mPlaceholderTitle;
    private TextView mPlaceholderMessage;
    private ProgressBar mLoadingProgress;

    /**
     * Bound to the main looper so setLoading may touch views even when the loader posts from a
     * worker thread; any other message code is ignored.
     */
    private final Handler mLoaderStatusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ActiveRecordObjectLoader.LOADER_STATUS_LOADING) {
                setLoading(true);
            } else if (msg.what == ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE) {
                setLoading(false);
            }
        }
    };

    private final LoaderManager.LoaderCallbacks<T> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<T>() {
        @Override
        public Loader<T> onCreateLoader(int id, Bundle args) {
            // The fragment itself is passed as the query, and the status handler is passed so
            // progress messages come back here.
            return new ActiveRecordObjectLoader<T>(mContext, QMListLoaderFragment.this, mLoaderHelper, mLoaderStatusHandler);
        }

        @Override
        public void onLoadFinished(Loader<T> loader, T data) {
            if (data != null) {
                // The first non-null result creates the adapter; later ones update it in place, so
                // the ListView keeps the same instance and setListAdapter skips rebinding.
                if (mLoaderHelper.getAdapter() == null) {
                    mLoaderHelper.setAdapter(createListAdapter(data));
                } else {
                    mLoaderHelper.updateAdapterData(data);
                }
            } else {
                // onLoaderFinish still runs with null data, so the empty placeholder can show.
                mLoaderHelper.resetAdapter();
            }
            onLoaderFinish(data);
        }

        @Override
        public void onLoaderReset(Loader<T> loader) {
            // The reset loader's data is dropped from the adapter through the helper.
            mLoaderHelper.resetAdapter();
        }
    };

    /** Reloads the list when the activity notifies its observers (a data update was applied). */
    private final Handler mDataChangedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // refresh itself does nothing unless the fragment is added.
            refresh();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without an ObservableSubject host, the list reloads only through an explicit refresh.
        if (activity instanceof ObservableSubject) {
            ((ObservableSubject) activity).registerObserver(this, mDataChangedHandler);
        }
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach, while getActivity() still returns the host.
        if (getActivity() instanceof ObservableSubject) {
            ((ObservableSubject) getActivity()).unRegisterObserver(this);
        }
        super.onDetach();
    }

    @Override
    protected void initData() {
        mLoaderHelper = getLoaderHelper();
        // The hook's default false means no menu callbacks.
        setHasOptionsMenu(providesOptionsMenu());
    }

    protected boolean providesOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.qm_list_loader_fragment;
    }

    @Override
    protected void setupFragment(View view) {
        // A layout may omit the placeholder or progress view (both are null-checked), but a layout
        // with the placeholder must also hold its image, title and message views.
        mListView = (ListView) view.findViewById(R.id.qmListView);
        mPlaceholderView = view.findViewById(R.id.qmListPlaceholder);
        mPlaceholderImage = (ImageView) view.findViewById(R.id.qmListPlaceholderImage);
        mPlaceholderTitle = (TextView) view.findViewById(R.id.qmListPlaceholderTitle);
        mPlaceholderMessage = (TextView) view.findViewById(R.id.qmListPlaceholderMessage);
        mLoadingProgress = (ProgressBar) view.findViewById(R.id.qmListLoadingProgress);
        setupBaseListFragment();
    }

    protected void setupBaseListFragment() {
        AdapterView.OnItemClickListener listener = getOnItemClickListener();
        if (listener != null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    /**
     * Starts (or reconnects to) the list loader.
     */
    @Override
    protected void bindContents() {
        // Reuses an existing loader with this id and its last result; only when none exists does
        // onCreateLoader run.
        getLoaderManager().initLoader(LIST_LOADER_ID, null, mLoaderCallbacks);
    }

    /**
     * Loads the list again.
     */
    @Override
    public void refresh() {
        // Notifications arriving while the fragment is not added are dropped.
        if (isAdded()) {
            getLoaderManager().restartLoader(LIST_LOADER_ID, null, mLoaderCallbacks);
        }
    }

    /**
     * Called on the main thread after each load. The default shows the adapter without a
     * placeholder.
     */
    protected void onLoaderFinish(T data) {
        // No image, resource or text, so an empty list shows the placeholder with its image and
        // both texts hidden (resId 0 and null drawable hide the image; null texts hide both
        // TextViews).
        setListAdapter(mLoaderHelper.getAdapter(), 0, null, null, null);
    }

    /**
     * Shows the adapter; when it is null or empty the placeholder (drawable, else resource),
     * title and message are shown instead.
     */
    protected void setListAdapter(A adapter, int placeholderResId, Drawable placeholder, String title, String headerMessage) {
        // Nothing happens before setupFragment has found the views.
        if (mListView == null) {
            return;
        }
        if (mListView.getAdapter() != adapter) {
            mListView.setAdapter(adapter);
        }
        // For example, an adapter with 0 rows hides the list and shows the placeholder; with 3
        // rows the list shows and the placeholder hides.
        boolean isEmpty = adapter == null || adapter.getCount() == 0;
        mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (mPlaceholderView == null) {
            return;
        }
        mPlaceholderView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            // A drawable wins over a resource id; with neither, the image is hidden.
            if (placeholder != null) {
                mPlaceholderImage.setImageDrawable(placeholder);
                mPlaceholderImage.setVisibility(View.VISIBLE);
            } else if (placeholderResId != 0) {
                mPlaceholderImage.setImageResource(placeholderResId);
                mPlaceholderImage.setVisibility(View.VISIBLE);
            } else {
                mPlaceholderImage.setVisibility(View.GONE);
            }
            setPlaceholderText(mPlaceholderTitle, title);
            setPlaceholderText(mPlaceholderMessage, headerMessage);
        }
    }

    private void setPlaceholderText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view rather than leaving a blank line.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setLoading(boolean loading) {
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        // The host's own loading bar is touched only while a host interface exists and the
        // fragment is attached.
        if (mQMFragmentInterface != null && isAdded()) {
            mQMFragmentInterface.setLoadingProgressBarVisible(loading);
        }
    }

    protected abstract int getRowLayout();

    protected abstract A createListAdapter(T data);

    protected abstract LoaderAdapterHelper<A, T> getLoaderHelper();

    /**
     * Returning null leaves the list without a click listener.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }
}
