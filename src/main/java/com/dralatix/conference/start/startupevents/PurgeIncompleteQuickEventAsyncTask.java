/*
 * Background task that reads every saved-event row from the DAO and marks as failed each event
 * whose files are neither available nor already marked failed. The first pass reads the cursor by
 * index and collects the matching events. The second pass marks them through the shared file
 * manager, and then the cursor is closed. onPostExecute only calls the parent.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.snap.SnapFileManager;

import java.util.ArrayList;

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
        Cursor cursor = mMySnapEventDAO.getListingData();
        SnapFileManager fileManager;
        QMContext eventContext;
        ArrayList<QMMySnapEvent> listOfMySnapEventsToDelete = new ArrayList<QMMySnapEvent>();
        fileManager = SnapFileManager.getInstance(mContext);
        for (int i = 0; i < cursor.getCount(); i++) {
            QMMySnapEvent mySnapEvent = mMySnapEventDAO.init(cursor, i);
            eventContext = new QMContext(mySnapEvent.getAppId());
            // An event is chosen only when both checks are false. Events already marked failed are
            // skipped, so a later run does not mark them again.
            if (!fileManager.isAvailable(eventContext) && !fileManager.hasFailedToDownload(eventContext)) {
                listOfMySnapEventsToDelete.add(mySnapEvent);
            }
        }
        for (QMMySnapEvent mySnapEvent : listOfMySnapEventsToDelete) {
            eventContext = new QMContext(mySnapEvent.getAppId());
            fileManager.markAsFailed(eventContext);
        }
        cursor.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void o) {
        super.onPostExecute(o);
    }
}
