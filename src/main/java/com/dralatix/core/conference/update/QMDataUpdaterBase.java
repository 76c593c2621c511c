package com.dralatix.core.conference.update;

import android.os.AsyncTask;

/*
 * An abstract implementation of the AsyncTask meant to be extended by a full  QMDataUpdater implementation
 */
public abstract class QMDataUpdaterBase extends AsyncTask<String, Integer, Boolean> implements SimpleProgressReporter, DataUpdateCancelIndicator {

    /**
     * This is a cooperative cancel, separate from AsyncTask.cancel. Child updaters poll it through
     * DataUpdateCancelIndicator, and onPostExecute reads both flags. Volatile, since the cancel is
     * set on the UI thread and read on the worker thread.
     */
    private volatile boolean isCancelRequested = false;
    private boolean allUpToDate = false;

    void setCancelRequested(boolean isCancelRequested){
        this.isCancelRequested = isCancelRequested;
    }

    @Override
    public boolean isCancelRequested(){
        return isCancelRequested;
    }

    public void setAllUpToDate(boolean isUpToDate){
        allUpToDate = isUpToDate;
    }

    public boolean isAllUpToDate(){
        return allUpToDate;
    }
}
