/*
 * Turns the bus's data update events for its screen's event and locale into Crouton notices on
 * that screen. Each handler first logs through the base handler, then, for a matching context,
 * posts its UI work to the activity's UI thread, where the lasting progress notice is held in
 * mProgressCrouton. Progress creates that notice once; complete, failed and not-found replace it
 * with a short final notice; cancel and unregister only remove it. A completed update tells the
 * observable subject to reload only when its type is not full.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.saa.sfo15.R;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Shows Crouton notices on its screen for the data updates of the screen's event and locale: a
 * lasting "applying updates" notice while progress comes in, then complete, failed or no update
 * found. After a completed update that changed data in place, the screen's observers are told to
 * reload (a full update reloads after the database swap instead).
 */
public class DataUpdateEventReceiverCroutonNotifier extends DataUpdateEventReceiverBase {

    /**
     * May be null; then a completed update shows its notice without a reload.
     */
    private final ObservableSubject mObservableSubject;
    /**
     * When null, only the activity's finishing state decides whether a notice may be shown.
     */
    private final FragmentManager mFragmentManager;
    /**
     * When null, getText falls back to the static L lookup.
     */
    private final Localer mLocaler;
    /**
     * The lasting progress notice, null when none is showing; within this class it is read and
     * written only inside Runnables posted to the UI thread, so it needs no locking.
     */
    private Crouton mProgressCrouton;

    public DataUpdateEventReceiverCroutonNotifier(Activity activity, ObservableSubject observableSubject,
                                                  FragmentManager fragmentManager, QMDBContext dbContext, Localer localer) {
        super(activity, dbContext);
        mObservableSubject = observableSubject;
        mFragmentManager = fragmentManager;
        mLocaler = localer;
    }

    @Override
    @Subscribe
    public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {
        super.onDataUpdateProgressEvent(event);
        if (isForThisContext(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One lasting notice per run; later progress values keep it up.
                    if (mProgressCrouton == null && canShowNotice()) {
                        mProgressCrouton = Crouton.makeText(mActivity,
                                getText(L.LABEL_APPLYING_UPDATES, R.string.data_update_in_progress), Style.INFO);
                        mProgressCrouton.setConfiguration(new Configuration.Builder()
                                .setDuration(Configuration.DURATION_INFINITE).build());
                        mProgressCrouton.show();
                    }
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
        super.onDataUpdateCompleteEvent(event);
        if (isForThisContext(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFinalNotice(getText(L.LABEL_NOTIFICATION_DOWNLOAD_COMPLETE, R.string.data_update_complete), Style.CONFIRM);
                    // A delta or a null type (only application.xml changed) reloads here, while a
                    // full update leaves its new database to be swapped first. For example, delta
                    // gives the notice and then notifyObservers; full gives the notice only.
                    if (!DataUpdateCheckUpdateType.full.equals(event.updateType) && mObservableSubject != null) {
                        mObservableSubject.notifyObservers();
                    }
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
        super.onDataUpdateFailedEvent(event);
        if (isForThisContext(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFinalNotice(getText(L.ALERT_DATA_UPDATE_ERROR, R.string.data_update_failed), Style.ALERT);
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
        super.onDataUpdateNotFoundEvent(event);
        if (isForThisContext(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFinalNotice(getText(L.LABEL_NOTIFICATION_NO_UPDATE_FOUND, R.string.data_update_not_found), Style.INFO);
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
        super.onDataUpdateCancelledEvent(event);
        if (isForThisContext(event.qmContext)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancelled run gets no final notice; only the lasting one is removed.
                    hideProgressNotice();
                }
            });
        }
    }

    @Override
    public synchronized void unregisterToListenForEvents() {
        super.unregisterToListenForEvents();
        // A notice left running would outlive the screen's stop; the next run shows a new one.
        if (mActivity != null) {
            // Posts straight to the activity rather than through the guarded runOnUiThread, so the
            // lasting notice is removed even while the activity is finishing.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressNotice();
                }
            });
        }
    }

    protected void showFinalNotice(String text, Style style) {
        // Hides the progress notice first, so the lasting notice never stays up beside the final
        // one; the final notice is made without the infinite duration configuration.
        hideProgressNotice();
        if (canShowNotice()) {
            Crouton.makeText(mActivity, text, style).show();
        }
    }

    protected void hideProgressNotice() {
        if (mProgressCrouton != null) {
            mProgressCrouton.cancel();
            mProgressCrouton = null;
        }
    }

    protected boolean canShowNotice() {
        // False once the activity is finishing or the fragment manager is destroyed, so no notice
        // is attached to a screen on its way out.
        return mActivity != null && !mActivity.isFinishing()
                && (mFragmentManager == null || !mFragmentManager.isDestroyed());
    }

    protected String getText(L key, int defaultResId) {
        // The bundled resource string is passed as the fallback text for the localized key.
        String defaultText = mActivity.getString(defaultResId);
        if (mLocaler != null) {
            return mLocaler.getString(key, defaultText);
        }
        return L.getString(key, defaultText);
    }
}
