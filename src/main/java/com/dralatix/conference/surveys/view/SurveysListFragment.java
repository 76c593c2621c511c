/*
 * Keeps the survey list rows in step with completion state by telling the adapter its data changed
 * on every resume and on each survey callback broadcast. Each SurveyInfo reads completion when
 * asked, so a redraw is enough to show the new state. The receiver exists only between onStart and
 * onStop.
 */
package com.dralatix.conference.surveys.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;

import java.util.ArrayList;

/**
 * The survey list. Rows show their completion again when the screen comes back (after a submit)
 * and when a survey callback broadcast arrives (a cached submit went through).
 */
public class SurveysListFragment extends QMStandardListFragment<QMArrayAdapter<SurveyInfo>, ArrayList<SurveyInfo>> {

    private BroadcastReceiver mSurveyCallbackReceiver;

    public static QMFragment newInstance(Bundle args) {
        SurveysListFragment fragment = new SurveysListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is made on each start and is unregistered and dropped in onStop, so it
        // listens only while the screen is visible.
        mSurveyCallbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyRowsChanged();
            }
        };
        getActivity().registerReceiver(mSurveyCallbackReceiver, new IntentFilter(QMSurveysComponent.CALLBACK_KEY));
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyRowsChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After onStop the field is null, so a second onStop, or one without a matching onStart,
        // does not unregister twice.
        if (mSurveyCallbackReceiver != null) {
            getActivity().unregisterReceiver(mSurveyCallbackReceiver);
            mSurveyCallbackReceiver = null;
        }
    }

    protected void notifyRowsChanged() {
        // The loader helper or its adapter can be absent before the list has loaded, and then
        // there is nothing to redraw.
        BaseAdapter adapter = mLoaderHelper != null ? mLoaderHelper.getAdapter() : null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean shouldReportAnalytics() {
        return true;
    }
}
