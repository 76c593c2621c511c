package com.dralatix.quickstart.localization;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * An event's UI strings: the UiStrings table (key, value) of the event's ConferenceDB for its
 * selected locale. The locale is read on every lookup, so a language switch is seen at once.
 */
public class Localer {

    static final String DB_NAME = "ConferenceDB";
    static final String TABLE_UI_STRINGS = "UiStrings";
    static final String COLUMN_KEY = "key";
    static final String COLUMN_VALUE = "value";

    private final QMContext qmContext;
    private final QMLocaleAccessor localeAccessor;

    public Localer(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        this.qmContext = qmContext;
        this.localeAccessor = localeAccessor;
    }

    /**
     * The translation of key, with its "{n}" placeholders filled from args, or defaultString
     * (filled the same way) when there is none. An SQLCipher SQLiteException is passed on to the
     * caller (L handles it); any other failure gives the default.
     */
    public String getString(String key, String defaultString, String... args) {
        String value = lookUp(key);
        if (TextUtils.isEmpty(value)) {
            value = defaultString;
        }
        if (value != null && args != null && args.length > 0) {
            value = L.format(value, args);
        }
        return value;
    }

    public String getString(L key, String defaultString, String... args) {
        return getString(key == null ? null : key.toString(), defaultString, args);
    }

    /**
     * The stored value of key for the selected locale, or null.
     */
    String lookUp(String key) {
        if (TextUtils.isEmpty(key) || qmContext == null || TextUtils.isEmpty(qmContext.getAppId())) {
            return null;
        }
        String locale = localeAccessor == null ? null : localeAccessor.getSelectedLocale();
        if (TextUtils.isEmpty(locale)) {
            return null;
        }
        String value = null;
        Cursor cursor = null;
        try {
            cursor = new QMDatabaseQuery(new QMDBContext(qmContext.getAppId(), locale), DB_NAME)
                    .setSelect(COLUMN_VALUE)
                    .setFrom(TABLE_UI_STRINGS)
                    .setWhereClause(COLUMN_KEY, key)
                    .setLimit("1")
                    .execute();
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } catch (net.sqlcipher.database.SQLiteException e) {
            throw e;
        } catch (Exception e) {
            QL.with(this).key(QL.LOG_KEY.Localization).w("Could not read UI string " + key + " for " + qmContext.getAppId() + "/" + locale + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }
}
