package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;

import com.dralatix.core.data.QMDBContext;

/**
 * A data update receiver tied to a screen: handlers hand UI work to the activity's UI thread.
 */
public abstract class DataUpdateEventReceiverBase extends DataUpdateEventBusReceiverBase {

    protected final Activity mActivity;

    public DataUpdateEventReceiverBase(Activity activity, QMDBContext dbContext) {
        super(dbContext);
        mActivity = activity;
    }

    /**
     * Runs r on the UI thread unless the activity is going away.
     */
    protected void runOnUiThread(final Runnable r) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(r);
    }
}
