/*
 * Stores one vintage per (attendee id, type, locale) key in the LastServerUpdate table of the
 * UserInfoDB that belongs to the event's app id and the selected locale. Reads take the newest
 * matching row or 0. Writes update the matching rows and insert a row when none matched, and both
 * use the key rule in WHERE_KEY.
 */
package com.dralatix.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Keeps the vintages in the LastServerUpdate table of the event's UserInfoDB, one row per
 * (attendeeId, type, locale). Empty attendee ids and locales are stored as NULL.
 */
public class LastServerUpdateDAOImpl implements LastServerUpdateDAO {

    public static final String TABLE_NAME = "LastServerUpdate";
    public static final String AttendeeId = "attendeeId";
    public static final String Type = "type";
    public static final String Locale = "locale";
    public static final String Vintage = "vintage";

    /**
     * ifnull maps NULL columns to '' and the arguments go through orEmpty, so null and "" find the
     * same row; type gets no such mapping.
     */
    private static final String WHERE_KEY = "ifnull(" + AttendeeId + ", '') = ? AND " + Type + " = ? AND ifnull("
            + Locale + ", '') = ?";

    private final QMContext mQMContext;
    private final QMLocaleAccessor mLocaleAccessor;

    public LastServerUpdateDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        mQMContext = qmContext;
        mLocaleAccessor = localeAccessor;
    }

    protected QMDBContext getDbContext() {
        // The database follows the selected locale, not the locale of the key being read or
        // written.
        String locale = mLocaleAccessor == null ? null : mLocaleAccessor.getSelectedLocale();
        return new QMDBContext(mQMContext.getAppId(), locale);
    }

    protected QMDatabase getDatabase() {
        return QMDatabaseManagerImpl.getInstance(QMApplication.context).getQMDatabase(getDbContext(), "UserInfoDB");
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String emptyToNull(String value) {
        return value == null || value.length() == 0 ? null : value;
    }

    @Override
    public long getLastServerUpdate(String attendeeId, String type, String locale) {
        Cursor cursor = getDatabase().runQuery("SELECT " + Vintage + " FROM " + TABLE_NAME + " WHERE " + WHERE_KEY
                        + " ORDER BY _id DESC LIMIT 1",
                new String[]{orEmpty(attendeeId), orEmpty(type), orEmpty(locale)});
        try {
            // With no row the result is 0, which means never updated; ORDER BY _id DESC picks the
            // newest row when duplicates exist.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void setLastServerUpdate(String attendeeId, String type, String locale, long vintage) {
        QMDatabase database = getDatabase();
        ContentValues values = new ContentValues();
        values.put(Vintage, vintage);
        // The update runs first; it may change several rows when duplicates exist and returns 0
        // when the key is new.
        int updated = database.update(TABLE_NAME, values, WHERE_KEY,
                new String[]{orEmpty(attendeeId), orEmpty(type), orEmpty(locale)});
        if (updated == 0) {
            // Key columns are set only for an insert, and empty ids become NULL: ("", "dbUpdate",
            // "en", 42) inserts attendeeId NULL, type "dbUpdate", locale "en" and vintage 42.
            values.put(AttendeeId, emptyToNull(attendeeId));
            values.put(Type, type);
            values.put(Locale, emptyToNull(locale));
            database.insert(TABLE_NAME, values);
        }
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate)
                .i(String.format("Last server update stored [appId=%s, type=%s, locale=%s, vintage=%d]",
                        mQMContext.getAppId(), type, locale, vintage));
    }
}
