/*
 * Declares the storage operations that the analytics helper uses on cached QMAnalytics rows:
 * building a row from JSON, finding session IDs and timestamps, checking for a startSession row,
 * reading a session's rows as a cursor, and deleting sent rows by session and row ID.
 */
package com.dralatix.conference.analytics.dao;

import android.database.Cursor;

import com.dralatix.conference.analytics.QMAnalytics;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class AnalyticsDAO extends QMBaseDAO<QMAnalytics> {

    public AnalyticsDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public abstract QMAnalytics init();

    public abstract QMAnalytics init(JSONObject jsonObject);

    public abstract boolean hasStartSessionAnalyticsForSessionId(String sessionId);

    public abstract String getEarliestSessionId();

    public abstract String getEarliestTimeStampForSessionId(String sessionId);

    public abstract Cursor getAnalyticsForSessionId(String sessionId);

    public abstract Cursor getAllSessionIds();

    public abstract void clearAnalytics(String sessionId, String... analyticRowIds);
}
