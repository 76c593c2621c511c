package com.dralatix;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.SnapFileManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Puts an event of the stub server's data (stubs/server/data/events/<appId>) on the device as a
 * finished download leaves it: its application.xml, its ConferenceDB for the locale with the
 * event's rows, the selected locale; then loads it as the current event.
 */
public class EventFixture {

    public static final File DATA = new File("stubs/server/data");

    /** xmlReplacements: pairs of text and replacement applied to the event's application.xml (e.g. to add a component). */
    public static QMQuickEvent install(String appId, String locale, String... xmlReplacements) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File eventData = new File(DATA, "events/" + appId);
        String xml = new String(Files.readAllBytes(new File(eventData, "application.xml").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i + 1 < xmlReplacements.length; i += 2) {
            xml = xml.replace(xmlReplacements[i], xmlReplacements[i + 1]);
        }
        new QMFileManagerCore(context).createFileWithContent(new QMContext(appId), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,
                "application.xml", new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        QMDBContext dbContext = new QMDBContext(appId, locale);
        QMDatabaseManagerImpl databases = QMDatabaseManagerImpl.getInstance(context);
        databases.getQMDatabase(dbContext, "UserInfoDB");
        QMDatabase conference = databases.getQMDatabase(dbContext, "ConferenceDB");
        String rows = new String(Files.readAllBytes(new File(eventData, locale + ".sql").toPath()), StandardCharsets.UTF_8);
        for (String statement : rows.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
            if (statement.trim().length() > 0) {
                conference.execSQL(statement);
            }
        }

        new QMLocaleManagerCore(new QMContext(appId)).setSelectedLocale(locale);
        QMMultiEventManager events = QMMultiEventManagerImpl.getInstance();
        if (!events.loadQuickEvents(context, appId)) {
            throw new IllegalStateException("event " + appId + " did not load");
        }
        events.setCurrentQuickEventId(appId);
        return events.getQuickEvent(appId);
    }

    /**
     * As install, then listed in the container's My events (a MySnapEvents row of its SnapAppDB) and
     * marked ready, as a finished download leaves it; no event is current, so the startup flow
     * goes through the container.
     */
    public static QMQuickEvent installInMyEvents(String appId, String locale) throws Exception {
        QMQuickEvent event = install(appId, locale);
        QMMultiEventManager events = QMMultiEventManagerImpl.getInstance();
        SnapFileManager.getInstance(context()).markReady(new QMContext(appId));
        ContentValues row = new ContentValues();
        row.put("objectId", appId);
        row.put("appId", appId);
        row.put("name", event.getAppShortName());
        row.put("status", "open");
        row.put("platforms", "android");
        row.put("locales", locale);
        row.put("qmActive", 1);
        String container = events.getContainerAppId();
        QMDatabaseManagerImpl.getInstance(context()).getQMDatabase(new QMDBContext(container,
                events.getQMLocaleManager(container).getSelectedLocale()), "SnapAppDB").insert("MySnapEvents", row);
        events.setCurrentQuickEventId("");
        return event;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (list loaders, filters) until the list has at least count rows, 20 s at most. */
    public static ListView waitForRows(Activity activity, int listId, int count) throws InterruptedException {
        ListView list = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            list = (ListView) activity.findViewById(listId);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() >= count) {
                return list;
            }
        }
        throw new AssertionError("list has not " + count + " rows: " + (list == null || list.getAdapter() == null ? "no adapter" : list.getAdapter().getCount()));
    }

    /** The texts of the rows' view textId, ", "-joined, as the list's adapter draws them. */
    public static String rowTexts(ListView list, int textId) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            texts.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(textId)).getText());
        }
        return texts.toString();
    }

    /** Runs the main looper until the condition holds, 20 s at most (background tasks, network callbacks). */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("condition not met in 20 s");
    }

    /**
     * Loads the container (its application.xml in assets, or xmlReplacements applied to it as
     * pairs of text and replacement, written as the container's updated copy) and gives its main
     * view intent as the startup flow's container step sends it.
     */
    public static Intent containerMainView(String... xmlReplacements) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QMMultiEventManager events = QMMultiEventManagerImpl.getInstance();
        if (xmlReplacements.length > 0) {
            events.loadContainerQuickEvent(context); // the updated copy is looked up by the container's app id
            String xml = new String(readAll(context.getAssets().open("application.xml")), StandardCharsets.UTF_8);
            for (int i = 0; i + 1 < xmlReplacements.length; i += 2) {
                xml = xml.replace(xmlReplacements[i], xmlReplacements[i + 1]);
            }
            new QMFileManagerCore(context).createFileWithContent(new QMContext("container"), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,
                    "application.xml", new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        }
        events.resetCurrentSnapEvent();
        if (!events.loadQuickEvents(context, null)) {
            throw new IllegalStateException("the container did not load");
        }
        Intent intent = events.getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName()).getMainViewIntent(context);
        intent.putExtra("snapEventAppId", events.getContainerAppId());
        return intent;
    }

    /**
     * Host shadow for tests of the snap downloads: Robolectric sets an ordered broadcast's pending
     * result on the receiver when it is sent, so two ordered broadcasts sent before the receiver
     * runs (download progress) fail with "Broadcast already finished". A device delivers them one
     * after the other; here they are delivered as plain broadcasts, in the order sent. Use with
     * {@code @Config(shadows = EventFixture.SerialBroadcasts.class)}.
     */
    @org.robolectric.annotation.Implements(className = "android.app.ContextImpl")
    public static class SerialBroadcasts extends org.robolectric.shadows.ShadowContextImpl {
        @org.robolectric.annotation.RealObject
        private Context real;

        @Override
        @org.robolectric.annotation.Implementation
        protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
            real.sendBroadcast(intent, receiverPermission);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /**
     * Logs a user of the stub data's users.json on to the event through its log-on component (RPC
     * login; the stub server must run) and gives the attendee id the event's user manager keeps.
     */
    public static String logOn(QMQuickEvent event, String username, String password) throws Exception {
        final java.util.concurrent.atomic.AtomicReference<Boolean> done = new java.util.concurrent.atomic.AtomicReference<>();
        ((com.dralatix.conference.logon.QMLogonComponent) event.getQMComponentsByName()
                .get(com.dralatix.conference.logon.QMLogonComponent.getComponentName()))
                .logOn(username, password, (ok, e) -> done.set(ok));
        waitUntil(() -> done.get() != null);
        if (!done.get()) {
            throw new IllegalStateException(username + " did not log on to " + event.getAppId());
        }
        return event.getQMUserManager().getUserAttendeeId();
    }
}
