package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * While its screen is started: when a full database download of the screen's event and locale
 * completes, swaps the new database in; when a database swap of that event and locale is done,
 * tells the screen's observers to reload.
 */
public class DataUpdateEventReceiverDBSwapListener extends DataUpdateEventReceiverBase {

    @Inject
    QMDatabaseManager mDatabaseManager;

    public DataUpdateEventReceiverDBSwapListener(Activity activity, Injector injector, QMDBContext dbContext) {
        super(activity, dbContext);
        if (injector != null) {
            try {
                injector.inject(this);
            } catch (RuntimeException e) {
                // The screen's graph may not list this class (DatabaseOnlyDaggerModule does).
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).w("DB swap listener not injected by the screen graph: " + e.getMessage());
            }
        }
        if (mDatabaseManager == null && activity != null) {
            mDatabaseManager = QMDatabaseManagerImpl.getInstance(activity.getApplicationContext());
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
        super.onDataUpdateCompleteEvent(event);
        // Only a full download leaves a new database file to swap; a delta writes in place.
        if (isForThisContext(event.qmContext) && DataUpdateCheckUpdateType.full.equals(event.updateType)
                && mDatabaseManager != null) {
            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).i("Full DB update complete, swapping database for " + event);
            mDatabaseManager.swapDatabase(getDBContext());
        }
    }

    @Subscribe
    public void onDatabaseSwapCompleteEvent(OnDatabaseSwapCompleteEvent event) {
        if (isForThisContext(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity instanceof ObservableSubject) {
                        ((ObservableSubject) mActivity).notifyObservers();
                    }
                }
            });
        }
    }
}
