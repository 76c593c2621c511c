package com.dralatix.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.core.loader.helper.BaseLoaderHelper;
import com.dralatix.core.tools.log.QL;

/**
 * Loader wrapper for loading {@link QMCustomLoaderQuery}. 
 * This class can be used in an Activity or Fragment to load custom data asynchronously.
 * Identifies that the task is loading via handler and is complete.
 * @param <T>
 */
public class ActiveRecordObjectLoader<T> extends AsyncTaskLoader<T> implements ActiveRecordLoaderQuery<T> {

    private static final String TAG = ActiveRecordObjectLoader.class.getName();

    public static final int LOADER_STATUS_LOADING = 23;

	public static final int LOADER_STATUS_COMPLETE = 24;

    private T mObject;

    private QMCustomLoaderQuery<T> customLoaderQuery;

    private Handler mHandler;

    private BaseLoaderHelper mQueryHelper;

	/**
	 * Constructor to set up the instance
	 * @param context the activity context
	 * @param customLoaderQuery query providing the loader contents
	 * @param queryHelper interface to mediate query data and adapter data
	 * @param handler handler to send load status changes to
	 */
	public ActiveRecordObjectLoader(Context context, QMCustomLoaderQuery<T> customLoaderQuery, BaseLoaderHelper queryHelper, Handler handler) {
		super(context);

        this.customLoaderQuery = customLoaderQuery;

        this.mHandler = handler;

        this.mQueryHelper = queryHelper;
	}

	/**
	 * Delivers the held object if the adapter still has data, otherwise reloads
	 */
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// The stored object is redelivered only while the helper reports a non-empty adapter. With
		// no stored object, or with an empty adapter, a fresh background load starts.
		if (mObject != null) {
			int size = mQueryHelper.getSize();
			if (size > 0) {
				deliverResult(mObject);
			} else {
				forceLoad();
			}
		} else {
			forceLoad();
		}
	}


	@Override
	public T loadInBackground() {
		//Pre-Load
		sendHandlerMessage(LOADER_STATUS_LOADING);
		return query();
	}
	@Override
	public void deliverResult(T data) {
		super.deliverResult(data);
		// The complete status is sent after super.deliverResult, so receivers get it after the
		// result has been handed on.
		sendHandlerMessage(LOADER_STATUS_COMPLETE);
	}

	@Override
	public void onCanceled(T data) {
		super.onCanceled(data);
		// A cancelled load also reports complete, so anything shown for the loading status is
		// cleared on cancel as well.
		sendHandlerMessage(LOADER_STATUS_COMPLETE);
	}

	@Override
	public T query() {

		// Returns null when no query is set or when getLoaderContents throws. The exception is
		// logged at debug level and not rethrown.
		T toReturn = null;
		if(customLoaderQuery != null){
			try {
				toReturn = customLoaderQuery.getLoaderContents();
			} catch (Exception e){
				QL.with(this).d("Could not load contents from the customLoaderQuery.");
			}
			
		} else {
			QL.with(this).d("Nothing provided for the CursorLoader to load.");
		}
		
		return toReturn;
	
	}

	private void sendHandlerMessage(int messageWhat) {
		// mHandler must be non-null, because every load, delivery and cancel sends through here.
		Message msg = mHandler.obtainMessage();
		msg.what = messageWhat;
		msg.sendToTarget();
	}

}
