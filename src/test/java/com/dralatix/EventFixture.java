package com.dralatix;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.robolectric.RuntimeEnvironment;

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

    public static QMQuickEvent install(String appId, String locale) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File eventData = new File(DATA, "events/" + appId);
        new QMFileManagerCore(context).createFileWithContent(new QMContext(appId), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,
                "application.xml", new FileInputStream(new File(eventData, "application.xml")));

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
}
