/*
 * Concrete session DAO. The init variants wrap the DAO's database context into a QMEvent that is
 * empty, read from a cursor row (optionally at a position), or looked up by string event id or
 * numeric row id. getListingData queries the active sessions in time order, and getEventsByTitle
 * filters that listing by title through CursorTextFilter, so search results keep the listing
 * order.
 */
package com.dralatix.conference.events.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.dao.CursorTextFilter;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class EventDAOImpl extends EventDAO {

    public EventDAOImpl(QMContext ctx, QMLocaleAccessor localeAccessor) {
        super(ctx, localeAccessor);
    }

    @Override
    public QMEvent init() {
        return new QMEvent(getDbContext());
    }

    @Override
    public QMEvent init(Cursor cursor) {
        return new QMEvent(getDbContext(), cursor);
    }

    @Override
    public QMEvent init(Cursor cursor, int position) {
        return new QMEvent(getDbContext(), cursor, position);
    }

    @Override
    public QMEvent init(String eventId) {
        return new QMEvent(getDbContext(), eventId);
    }

    @Override
    public QMEvent init(long id) {
        return new QMEvent(getDbContext(), id);
    }

    /**
     * Active sessions in time order: day, start, end, then title.
     */
    @Override
    public Cursor getListingData() {
        // Sessions are ordered by eventDate, startTime and endTime as stored values, and then by
        // lower-cased title so that ties sort without regard to case.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMEvent.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy("eventDate", "startTime", "endTime", QMDatabaseQuery.lowerFunction("title"))
                .execute();
    }

    @Override
    public Cursor getEventsByTitle(String text) {
        // The filter runs over the full listing cursor and matches the text against the title
        // column.
        return CursorTextFilter.filter(getListingData(), text, "title");
    }
}
