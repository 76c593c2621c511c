package com.dralatix.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.events.OnCacheWorkerCompleteEvent;
import com.squareup.otto.Subscribe;

/**
 * This <code>BroadcastReceiver's</code> only function is to try to execute 
 * the RPCs that are in the local cache db when there is connectivity.
 */
public class WebserviceCacheConnectivityReceiver extends BroadcastReceiver {
	
	static Boolean IS_FIRST_CONNECT = true;
	// The flag's own value is replaced on each change, so all threads lock this object instead.
	private static final Object LOCK = new Object();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if( !isOnline(context) ){
			// Lets the next connection start the worker again.
			synchronized (LOCK) {
				IS_FIRST_CONNECT = true;
			}
			return;
		}
		
		synchronized (LOCK) {
			if(IS_FIRST_CONNECT){
				IS_FIRST_CONNECT = false;
				// Registers so the completion event can reset the flag.
				QMEventBus.getInstance().register(this);
				QL.with(this).key("Cache").d("Cached RPCs will attempt to be sent.");
				CacheWorker mCacheWorker = getCacheWorker(context);
				mCacheWorker.start();
			}
		}
	}
	
	CacheWorker getCacheWorker(Context context){
		return CacheWorker.getInstance(context);
	}
	
	//Need this annotation so that the event bus can register this class for an event
	@SuppressWarnings("unused")
	@Subscribe
	public void onCacheWorkerComplete(OnCacheWorkerCompleteEvent event){
		synchronized (LOCK) {
			// Stops listening until the next worker run registers again.
			IS_FIRST_CONNECT = true;
			QMEventBus.getInstance().unregister(this);
		}
	}
	
	boolean isOnline(Context context){
		return ActivityUtility.isOnline(context);
	}
}
