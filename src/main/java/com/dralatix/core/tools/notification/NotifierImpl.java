package com.dralatix.core.tools.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.saa.sfo15.R;

import javax.inject.Inject;

/**
 * Status bar notifications through the platform NotificationManager. Tapping one starts the app's
 * launcher activity (which resumes the running task, if any) with the event id as extra.
 */
public class NotifierImpl implements Notifier {

    static final String CHANNEL_ID = "event_messages";

    @Inject
    public NotifierImpl() {
    }

    @Override
    public void showNotification(Context context, QMContext qmContext, int id, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            QL.with(this).key(QL.LOG_KEY.Notification).w("No notification service, dropping: " + message);
            return;
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.AppName), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        PendingIntent contentIntent = createContentIntent(context, qmContext, id);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        notificationManager.notify(id, builder.build());
        QL.with(this).key(QL.LOG_KEY.Notification).i("Notification " + id + " shown for appId " + (qmContext == null ? null : qmContext.getAppId()));
    }

    protected PendingIntent createContentIntent(Context context, QMContext qmContext, int id) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (qmContext != null) {
            intent.putExtra(QMBundleKeys.EVENT_ID, qmContext.getAppId());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, id, intent, flags);
    }
}
