/*
 * Stores a UI string per locale in the event databases and checks that Localer returns the one for
 * the selected locale. When a key is absent, the default text is formatted with the given
 * arguments. Localer and the locale manager share one QMContext, so switching the selected locale
 * on the manager changes what Localer reads next.
 */
package com.dralatix.quickstart.localization;

import android.content.ContentValues;
import android.content.Context;

import com.dralatix.AppFiles;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalerTest {

    @Before
    public void setUp() {
        AppFiles.reset();
    }

    @Test
    public void readsUiStringsOfTheSelectedLocaleAndFallsBackToTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        putUiString(context, "en_US", "Search");
        putUiString(context, "fr_FR", "Rechercher");

        QMContext event = new QMContext("loc");
        QMLocaleManager locales = new QMLocaleManagerCore(event);
        Localer localer = new Localer(event, locales);

        locales.setSelectedLocale("en_US");
        assertEquals("Search", localer.getString("LABEL_SEARCH", "default"));
        locales.setSelectedLocale("fr_FR");
        assertEquals("Rechercher", localer.getString("LABEL_SEARCH", "default"));
        // LABEL_MISSING was never stored, so the default text is used with {0} replaced by the
        // first extra argument.
        assertEquals("No Documents available", localer.getString("LABEL_MISSING", "No {0} available", "Documents"));
    }

    private static void putUiString(Context context, String locale, String value) {
        // The database context pairs the app id with a locale, so each locale gets its own
        // ConferenceDB and the same key can hold a different value in each.
        QMDBContext dbContext = new QMDBContext("loc", locale);
        QMDatabaseManagerImpl manager = QMDatabaseManagerImpl.getInstance(context);
        manager.getQMDatabase(dbContext, "UserInfoDB");
        ContentValues row = new ContentValues();
        row.put("key", "LABEL_SEARCH");
        row.put("value", value);
        // Writes straight to the UiStrings table of that locale's ConferenceDB, bypassing Localer.
        manager.getQMDatabase(dbContext, "ConferenceDB").getDb().insertWithOnConflict("UiStrings", null, row, 0);
    }
}
