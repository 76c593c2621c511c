/*
 * Removes a downloaded event's local traces. It unregisters push messaging for the event's
 * attendee and logs the event's user out. It then closes the databases opened for the event's
 * selected locale, clears that locale, resets the current snap event, deletes the event's root
 * storage folder and finally marks its database encryption as deleted. One lazily created instance
 * is shared, and getInstance must inject its three managers before deleteContents can use them.
 */
package com.dralatix.snap;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.model.QMMySnapEvent;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;
import java.util.Map;

import javax.inject.Inject;

public class MySnapEventsRemovalUtil {

    @Inject QMDatabaseManager qmDatabaseManager;
    @Inject QMDatabaseEncryptionHelper encryptionHelper;
    @Inject QMMultiEventManager multiEventManager;

    private static MySnapEventsRemovalUtil instance;

    private MySnapEventsRemovalUtil() {

    }

    /**
     * Only the first call creates and injects the instance; the injector passed on any later call
     * is not used.
     */
    public static MySnapEventsRemovalUtil getInstance(Injector injector) {
        if (instance == null) {
            instance = new MySnapEventsRemovalUtil();
            injector.inject(instance);
        }
        return instance;
    }

    /**
     * With an empty appId, or no locale manager for it, no database is closed, but the current
     * snap event is still reset. The QMDBContext is built from the selected locale before that
     * locale is reset, so the databases closed are the ones opened for it.
     */
    private final void clearEventInfo(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(appId);
            if (localeManager != null) {
                QMDBContext dbContext = new QMDBContext(appId, localeManager.getSelectedLocale());
                qmDatabaseManager.closeDBsForContext(dbContext);
                localeManager.setSelectedLocale("");
            }
        }

        multiEventManager.resetCurrentSnapEvent();

    }

    public void deleteContents(Context context, QMMySnapEvent mySnapEvent, Injector injector) {
        // A null context or event makes the whole removal a no-op, leaving login, databases and
        // files untouched.
        if (context == null  || mySnapEvent == null) {
            return;
        }

        String appId = mySnapEvent.getAppId();
        QMLocaleAccessor localeAccessor = multiEventManager.getQMLocaleManager(appId);
        // Built before clearEventInfo runs, because that clears the selected locale to "". Logout
        // and the encryption mark below must still target the locale the event had.
        // With no locale manager registered for the event there is no selected locale.
        QMDBContext dbContext = new QMDBContext(appId, localeAccessor == null ? null : localeAccessor.getSelectedLocale());

        // Push unregistration happens only when the event is loaded in the multi-event manager and
        // has a push messaging component; otherwise removal goes on without it.
        QMQuickEvent currentEvent = multiEventManager.getQuickEvent(mySnapEvent.getAppId());
        if (currentEvent != null) {
            Map<String, QMComponent> componentMap = currentEvent.getQMComponentsByName();
            QMPushMessagingComponent pushComp = (QMPushMessagingComponent) componentMap.get(QMPushMessagingComponent.getComponentName());

            // The attendee id is read here, before the logOut call further down.
            String attendeeId = currentEvent.getQMUserManager().getUserAttendeeId();
            if (pushComp != null) {
                pushComp.pushUnregisterForAttendee(context, attendeeId);
            }
        }

        // Logged out before the event's databases are closed and its folder is deleted, so the
        // user database is not opened again in the removed folder.
        QMUserManager qpUserManager = new QMUserManagerCore(dbContext, injector);
        qpUserManager.logOut();

        clearEventInfo(context, appId);

        deleteFileContents(context, appId);

        // Uses the application context rather than the context passed in.
        encryptionHelper.markDatabaseEncryptDeletedForEvent(QMApplication.context, dbContext);

    }

    /**
     * A failed removal is only logged with the folder path. It is not rethrown, so deleteContents
     * still marks the database.
     */
    protected void deleteFileContents(Context context, String appId) {
        QMFileManager qmFileManager = new QMFileManagerCore(context);
        QMContext qmContext = new QMContext(appId);
        try {
            qmFileManager.removeFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        } catch (Exception e) {
            // The folder is looked up again only to build the log message, asking for the same
            // AppRoot folder that failed to be removed.
            File eventDirectory = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
            QL.with(this).e("Could not delete at " + eventDirectory.getAbsolutePath(), e);
        }
    }

}
