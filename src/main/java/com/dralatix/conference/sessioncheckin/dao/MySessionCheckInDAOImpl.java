/*
 * Implements check-in data access against the UserInfoDB database. Each lookup is built with
 * QMDatabaseQuery, and the resulting cursor is either wrapped in a QMMySessionCheckIn or returned
 * raw. Single lookups and lists join the Events table of the attached ConferenceDB so results sort
 * by date, start time, end time and lower-cased title. The two-argument init, the list and the
 * count also require qmActive to be "1", so rows marked inactive are skipped there.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MySessionCheckInDAOImpl extends MySessionCheckInDAO{

    
    public MySessionCheckInDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
		super(qmContext, localeAccessor);
	}

	/**
	 * The init overloads all bind the new model to this DAO's database context and differ only in
	 * where the row comes from.
	 */
	@Override
    public QMMySessionCheckIn init() {
        return new QMMySessionCheckIn(getDbContext());
    }

    @Override
    public QMMySessionCheckIn init(Cursor cursor) {
        return new QMMySessionCheckIn(getDbContext(), cursor);
    }

    @Override
    public QMMySessionCheckIn init(Cursor cursor, int offset) {
        return new QMMySessionCheckIn(getDbContext(), cursor, offset);
    }

    @Override
    public QMMySessionCheckIn init(String id) {
        return new QMMySessionCheckIn(getDbContext(), id);
    }

    @Override
    public QMMySessionCheckIn init(long id) {
        return new QMMySessionCheckIn(getDbContext(), id);
    }
    
    /**
     * Looks up a check-in by its own id, adding where conditions on attendee and on session only
     * when those arguments are non-empty, so null or "" skips that filter. The join is a left
     * outer join, so a check-in whose session is absent from Events is still returned.
     */
    public QMMySessionCheckIn getMySessionCheckIn(String mySessionCheckInId, String objectId, String attendeeId) {
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
        .setSelect("*")
        .setFrom(QMMySessionCheckIn.TABLE_NAME)
        // The session's row in the attached ConferenceDB gives the order.
        .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "ConferenceDB.Events", "eventId", QMMySessionCheckIn.EventId)
        .setWhereClause(QMMySessionCheckIn.MySessionCheckInId, mySessionCheckInId)
        .setOrderBy("Events.eventDate", "Events.startTime", "Events.endTime",
                QMDatabaseQuery.lowerFunction("Events.title"));
        if(!TextUtils.isEmpty(attendeeId)) {
            query.setWhereClause(QMMySessionCheckIn.AttendeeId, attendeeId);
        }
        if(!TextUtils.isEmpty(objectId)) {
            query.setWhereClause(QMMySessionCheckIn.EventId, objectId);
        }
        Cursor cursor = query.execute();
        return new QMMySessionCheckIn(getDbContext(), cursor);
    }

    /**
     * Finds the active check-in for the given session (stored in the objectId column) and
     * attendee; the model wraps the cursor, which may hold no row, so callers check exists().
     */
    @Override
    public QMMySessionCheckIn init(String objectId, String attendeeId){
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
        .setSelect("*")
        .setFrom(QMMySessionCheckIn.TABLE_NAME)
        .setWhereClause(QMMySessionCheckIn.AttendeeId, attendeeId)
        .setWhereClause(QMMySessionCheckIn.EventId, objectId)
        .setWhereClause("qmActive", "1");
        Cursor c = query.execute();
        return new QMMySessionCheckIn(getDbContext(), c);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    /**
     * Returns the Events rows, not check-in rows, for every active check-in of the attendee; the
     * inner join drops check-ins whose session is not in Events. The where conditions are
     * qualified by table name so they refer to the check-in table in the joined query. The caller
     * owns the returned cursor and must close it.
     */
    @Override
    public Cursor getMySessionCheckedInEvents(String attendeeId){
        // Ensures the conference database is attached so the join below can reach it
        QMDatabaseManagerImpl.getInstance(QMApplication.context)
                .getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");

        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
        .setSelect("Events.*")
        .setFrom(QMMySessionCheckIn.TABLE_NAME)
        .setJoinClause(
                QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                "ConferenceDB.Events",
                "eventId",
                QMMySessionCheckIn.EventId)
        .setWhereClause(QMMySessionCheckIn.TABLE_NAME, QMMySessionCheckIn.AttendeeId, attendeeId)
        .setWhereClause(QMMySessionCheckIn.TABLE_NAME, "qmActive", "1")
        .setOrderBy("Events.eventDate", "Events.startTime", "Events.endTime",
                QMDatabaseQuery.lowerFunction("Events.title"));
        return query.execute();
    }

    @Override
    public boolean hasSessionCheckedInEvents(String attendeeId){
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
        .setSelect("COUNT(*)")
        .setFrom(QMMySessionCheckIn.TABLE_NAME)
        .setWhereClause(QMMySessionCheckIn.AttendeeId, attendeeId)
        .setWhereClause("qmActive", "1");

        Cursor cursor = query.execute();

        int checkedInSessionCount = cursor.getInt(0);

        // Closes the cursor before returning, since only the count is needed; a count of 0 gives
        // false, a count of 3 gives true.
        cursor.close();

        return checkedInSessionCount > 0;
    }
}
