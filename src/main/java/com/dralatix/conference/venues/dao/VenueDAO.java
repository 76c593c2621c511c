/*
 * Reads the Venues table of ConferenceDB, limited to rows with qmActive 1. Each query uses a new
 * database context built from the app id and the currently selected locale.
 */
package com.dralatix.conference.venues.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Venue look-ups (ConferenceDB.Venues) for session rows.
 */
public class VenueDAO {

    private final QMContext qmContext;
    private final QMLocaleAccessor localeAccessor;

    public VenueDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        this.qmContext = qmContext;
        this.localeAccessor = localeAccessor;
    }

    public Cursor getListingData() {
        // Ordered by lowercased name so sorting ignores case: "annex" comes before "Ballroom".
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Venues")
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMDatabaseQuery.lowerFunction("name"))
                .execute();
    }

    /**
     * Name of the active venue with that id, or null when there is none.
     */
    public String getVenueName(String venueId) {
        // A null or empty id returns null without running a query.
        if (venueId == null || venueId.length() == 0) {
            return null;
        }
        String name = null;
        Cursor cursor = new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Venues")
                .setWhereClause("venueId", venueId)
                .setWhereClause("qmActive", "1")
                .execute();
        if (cursor != null) {
            // Only the first matching row is read; when no row matches, name stays null.
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
        return name;
    }

    private QMDBContext getDbContext() {
        // Built on each call, so a locale change applies to the next query.
        return new QMDBContext(qmContext.getAppId(), localeAccessor.getSelectedLocale());
    }
}
