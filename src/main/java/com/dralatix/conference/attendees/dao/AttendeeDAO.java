package com.dralatix.conference.attendees.dao;

import android.database.Cursor;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.categories.dao.CursorTextFilter;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for ConferenceDB.Attendees. Lists hold active rows only.
 */
public class AttendeeDAO extends QMBaseDAO<QMAttendee> {

    public static final String TABLE = QMAttendee.TABLE_NAME;

    public AttendeeDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMAttendee init() {
        return new QMAttendee(getDbContext());
    }

    @Override
    public QMAttendee init(Cursor cursor) {
        return new QMAttendee(getDbContext(), cursor);
    }

    @Override
    public QMAttendee init(Cursor cursor, int position) {
        return new QMAttendee(getDbContext(), cursor, position);
    }

    @Override
    public QMAttendee init(String objectId) {
        return new QMAttendee(getDbContext(), objectId);
    }

    @Override
    public QMAttendee init(long id) {
        return new QMAttendee(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(TABLE)
                .setWhereClause("qmActive", "1")
                .setOrderBy(getSortColumns())
                .execute();
    }

    /**
     * Active rows whose first name, last name or company contain the text (any case), in listing order.
     */
    public Cursor getAttendeesByName(String text) {
        return CursorTextFilter.filter(getListingData(), text, "firstName", "lastName", "company");
    }

    /**
     * Columns a cursor needs to be read as rows of this table (QMCategorizedComponentHelper tells
     * content from category rows with it).
     */
    @Override
    public String[] getColumnNames() {
        return new String[]{ "_id", "attendeeId", "firstName", "lastName" };
    }

    public String[] getSortColumns() {
        return new String[]{ QMDatabaseQuery.lowerFunction("lastName"), QMDatabaseQuery.lowerFunction("firstName"), QMDatabaseQuery.lowerFunction("company") };
    }

}
