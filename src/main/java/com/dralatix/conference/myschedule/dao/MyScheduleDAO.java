/*
 * Creates QMMySchedule records for the MySchedules table. The init overloads wrap the record
 * constructors with this DAO's database context. init(eventId, attendeeId) finds the attendee's
 * active entry for a session with a query and then loads it by row id. create prepares a new,
 * unsaved entry that the caller saves.
 */
package com.dralatix.conference.myschedule.dao;

import android.database.Cursor;

import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.UUID;

/**
 * The user's schedule (UserInfoDB.MySchedules): one active row per scheduled session, objectId =
 * Events.eventId.
 */
public class MyScheduleDAO extends QMBaseDAO<QMMySchedule> {

    public MyScheduleDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMMySchedule init() {
        return new QMMySchedule(getDbContext());
    }

    @Override
    public QMMySchedule init(Cursor cursor) {
        return new QMMySchedule(getDbContext(), cursor);
    }

    @Override
    public QMMySchedule init(Cursor cursor, int position) {
        return new QMMySchedule(getDbContext(), cursor, position);
    }

    @Override
    public QMMySchedule init(String myScheduleId) {
        return new QMMySchedule(getDbContext(), myScheduleId);
    }

    @Override
    public QMMySchedule init(long id) {
        return new QMMySchedule(getDbContext(), id);
    }

    /**
     * The attendee's active schedule entry for the session. When there is none, an empty record
     * is returned: exists() is false and getMyScheduleObjectId() is empty.
     */
    public QMMySchedule init(String eventId, String attendeeId) {
        // -1 marks "no entry found", since row ids from the query are not negative.
        long rowId = -1;
        Cursor cursor = getScheduleEntry(eventId, attendeeId);
        if (cursor != null) {
            // An empty cursor leaves rowId at -1; if several rows match, only the first is used.
            if (cursor.moveToFirst()) {
                rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        // A found row id such as 7 loads init(7) in a second query; otherwise the empty record
        // from init() is returned.
        return rowId >= 0 ? init(rowId) : init();
    }

    /**
     * A new, unsaved, active entry for the session.
     */
    public QMMySchedule create(String eventId, String attendeeId) {
        QMMySchedule schedule = init();
        // The entry gets its own random id; the session's id goes in objectId.
        schedule.setMyScheduleId(UUID.randomUUID().toString());
        schedule.setMyScheduleObjectId(eventId);
        schedule.setAttendeeId(attendeeId);
        // New entries are removable and active, so the qmActive = 1 lookups and listings find them
        // once saved.
        schedule.setReadOnly(false);
        schedule.setQmActive(1);
        return schedule;
    }

    @Override
    public Cursor getListingData() {
        // Returns active entries for every attendee, with no attendee filter.
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMySchedule.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    protected Cursor getScheduleEntry(String eventId, String attendeeId) {
        // Matches on all three of active state, session and attendee, so each attendee's entry for
        // a session is found separately.
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMySchedule.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause("objectId", eventId)
                .setWhereClause("attendeeId", attendeeId)
                .execute();
    }
}
