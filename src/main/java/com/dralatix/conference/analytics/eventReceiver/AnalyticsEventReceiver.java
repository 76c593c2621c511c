package com.dralatix.conference.analytics.eventReceiver;

import android.content.Context;

import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

/**
 * Listens on the event bus for analytics send failures while its screen is shown. A failure is
 * only logged: the rows stay stored and the helper retries after its back-off.
 */
public class AnalyticsEventReceiver {

    private final Context mContext;
    private boolean mRegistered;

    public AnalyticsEventReceiver(Context context) {
        mContext = context;
    }

    public void registerToListenForEvents() {
        if (!mRegistered) {
            QMEventBus.getInstance().register(this);
            mRegistered = true;
        }
    }

    public void unregisterToListenForEvents() {
        if (mRegistered) {
            QMEventBus.getInstance().unregister(this);
            mRegistered = false;
        }
    }

    @Subscribe
    public void onAnalyticsReportFailure(onAnalyticsReportFailure event) {
        QL.with(this).key(QL.LOG_KEY.Analytics).w("Sending analytics failed in " + mContext.getClass().getSimpleName() + "; the rows are kept for a later send.");
    }
}
