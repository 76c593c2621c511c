/*
 * Shows a list whose adapter items are SurveyInfo objects and redraws it when survey-cache
 * callback broadcasts arrive. onStart registers and onStop unregisters one lazily created
 * receiver. Each broadcast posts a redraw of the adapter 500 ms later on a lazily created Handler.
 * On destroy, every listed SurveyInfo is invalidated.
 */
package com.dralatix.conference.polls.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.view.SurveyInfo;
import com.dralatix.qmactivity.QMStandardListFragment;

import java.util.ArrayList;

public class PollsListFragment extends
        QMStandardListFragment<QMArrayAdapter<?>, ArrayList<?>> {

    /**
     * Created once and reused, so the receiver that onStop unregisters is the one onStart
     * registered. A fresh instance would make unregisterReceiver throw IllegalArgumentException.
     */
    private BroadcastReceiver mSurveyCacheCallbackReceiver;
    /**
     * A Handler built without a Looper binds to the calling thread. It is first built inside
     * onReceive, which runs on the main thread for a receiver registered without a scheduler, so
     * notifyDataSetChanged runs on the UI thread.
     */
    private Handler mHandler;

    @Override
    public void onStart() {
        super.onStart();
        // Pairing this with onStop means broadcasts are only handled while the fragment is
        // started.
        registerBroadcastReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArrayList<SurveyInfo> surveys;
        // Assumes the adapter's list holds SurveyInfo items; each one is invalidated when the
        // fragment is destroyed. Without an adapter (the loader had not set it up) there is none.
        if (mLoaderHelper.getAdapter() == null) {
            return;
        }
        surveys = (ArrayList<SurveyInfo>) mLoaderHelper.getAdapter().getList();
        for(SurveyInfo surveyInfo: surveys){
            surveyInfo.invalidate();
        }
    }

    @Override
    public boolean shouldReportAnalytics() {
        return true;
    }

    protected void registerBroadcastReceivers(){
        // Matches only broadcasts whose action is QMSurveysComponent.CALLBACK_KEY.
        IntentFilter intentFilter = new IntentFilter(
                QMSurveysComponent.CALLBACK_KEY);

        BroadcastReceiver receiver = getSurveyCacheCallbackBroadcastReceiver();
        mContext.registerReceiver(receiver, intentFilter);
    }

    protected void unregisterBroadcastReceivers(){
        BroadcastReceiver receiver = getSurveyCacheCallbackBroadcastReceiver();
        mContext.unregisterReceiver(receiver);
    }

    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver(){
        if(mSurveyCacheCallbackReceiver == null){
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent){
                    // Each broadcast posts its own runnable, so three broadcasts in quick
                    // succession give three redraws, each 500 ms after its broadcast.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is read when the runnable runs, not when the broadcast
                            // arrived. It may still be null if the loader has not built it yet,
                            // and then nothing happens.
                            BaseAdapter adapter = mLoaderHelper.getAdapter();
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 500);
                }
            };
        }
        return mSurveyCacheCallbackReceiver;
    }

    protected Handler getHandler(){
        if(mHandler == null){
            mHandler = new Handler();
        }
        return mHandler;
    }

}
