/*
 * Handles Google Cloud Messaging callbacks for the app. Registration saves the new registration
 * id. An incoming message becomes a notification only when its appId matches the current event id
 * or the container app id; other callbacks just log. onRegistered and onMessage run injectFields
 * first, so the injected fields are filled on first use rather than in the constructor.
 */
package com.dralatix.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.pushmessaging.service.QMGoogleCloudMessagingImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

import javax.inject.Inject;

public class GCMIntentService extends GCMBaseIntentService {

    static final String LOG_KEY_PUSH = "push";

    @Inject
    QMMultiEventManager multiEventManager;

    @Inject
    Notifier mNotifier;

    /**
     * Shared by every displayed push, so each one is posted under the same id.
     */
    private static final int NOTIFICATION_ID = 55;

    public GCMIntentService() {
        // The base service gets the sender id it registers with.
        super(QMGoogleCloudMessagingImpl.SenderId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        QL.with(this).key(LOG_KEY_PUSH).i("Device registered: regId = " + registrationId);

        injectFields(context);

        QMGoogleCloudMessagingImpl.setRegistrationId(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        QL.with(this).key(LOG_KEY_PUSH).i("Device registered: regId = " + registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        QL.with(this).key(LOG_KEY_PUSH).i("Received message");

        // Must run before the appId checks, which dereference multiEventManager.
        injectFields(context);

        String appId = intent.getExtras().getString("appId");
        String message = intent.getExtras().getString("message");

        QL.with(this).key("[Push]").i("Push for appId " + appId + ", Message is " + message);

        // Both checks are false for a null or empty appId, so such messages are dropped without a
        // notification.
        boolean forCurrentContext = !TextUtils.isEmpty(appId) && appId.equals(multiEventManager.getCurrentQuickEventId());
        boolean forContainerEvent = !TextUtils.isEmpty(appId) && appId.equals(multiEventManager.getContainerAppId());

        // Either match is enough: an appId equal to the container app id is shown even when a
        // different event is current.
        if(forContainerEvent || forCurrentContext) {
            // The title comes from the L label, with the bundled resource string and the app name
            // passed alongside it.
            String notifyFrom = L.getString(L.LABEL_NOTIFICATIONS_FROM,
                                context.getString(R.string.LABEL_NOTIFICATIONS_FROM),
                                context.getString(R.string.AppName));
            QL.with(this).d("***DISPLAYING PUSH MESSAGE");
            // The notification is tied to the message's own appId, which matched one of the ids
            // above.
            QMContext qmContext = new QMContext(appId);
            mNotifier.showNotification(context, qmContext, NOTIFICATION_ID, notifyFrom, message);
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        QL.with(this).key(LOG_KEY_PUSH).i("Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        QL.with(this).key(LOG_KEY_PUSH).i("Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        QL.with(this).key(LOG_KEY_PUSH).i("Received recoverable error: " + errorId);
        // The base class decides whether to retry.
        return super.onRecoverableError(context, errorId);
    }

    // Dependencies are injected lazily through the application context
    private void injectFields(Context context) {
        // Injection is skipped once both fields are set, so later callbacks reuse the injected
        // instances.
        if (multiEventManager == null || mNotifier == null) {
            QMApplication app = (QMApplication) context;
            app.inject(this);
        }
    }


}
