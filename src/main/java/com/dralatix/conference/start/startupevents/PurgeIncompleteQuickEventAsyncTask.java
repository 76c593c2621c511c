package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.snap.SnapFileManager;

import java.util.ArrayList;

/**
 * Background task that marks as failed every listed snap event whose files are neither available
 * nor already marked failed.
 */
public class PurgeIncompleteQuickEventAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private MySnapEventDAO mMySnapEventDAO;

    public PurgeIncompleteQuickEventAsyncTask(Context context, MySnapEventDAO mySnapEventDAO) {
        super();
        this.mContext = context;
        this.mMySnapEventDAO = mySnapEventDAO;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Cursor mCursor = mMySnapEventDAO.getListingData();
        SnapFileManager fileManager;
        QMContext mContext2;
        ArrayList<QMMySnapEvent> listOfMySnapEventsToDelete = new ArrayList<QMMySnapEvent>();
        fileManager = SnapFileManager.getInstance(mContext);
        for (int i = 0; i < mCursor.getCount(); i++) {
            QMMySnapEvent mMySnapEvent = mMySnapEventDAO.init(mCursor, i);
            mContext2 = new QMContext(mMySnapEvent.getAppId());
            // Events that have already failed are skipped, so each one is marked at most once.
            if (!fileManager.isAvailable(mContext2) && !fileManager.hasFailedToDownload(mContext2)) {
                listOfMySnapEventsToDelete.add(mMySnapEvent);
            }
        }
        // Marking starts only after the whole cursor has been read.
        for (QMMySnapEvent mMySnapEvent : listOfMySnapEventsToDelete) {
            mContext2 = new QMContext(mMySnapEvent.getAppId());
            fileManager.markAsFailed(mContext2);
        }
        mCursor.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void o) {
        super.onPostExecute(o);
    }
}
