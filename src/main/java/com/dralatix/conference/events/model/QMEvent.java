/*
 * Typed view of one ConferenceDB Events row. Each accessor reads or writes a named column through
 * the base class's data mapper, and the constructors only forward to the base. Date and times stay
 * as text here; EventRowCursorAdapter shortens the times and groups rows by EventDate. The string
 * eventId is the key that the details tabs use to fetch related rows, while the numeric row id
 * from getId is what intents carry as "ID".
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A session of the event (ConferenceDB.Events). Date and times are text: eventDate plus startTime /
 * endTime in "H:mm:ss".
 */
public class QMEvent extends QMObject {

    public static final String TABLE_NAME = "Events";

    /**
     * Column names used as data mapper keys; EventDate is also read straight from cursors by
     * column index in the row adapter.
     */
    public static final String EventId = "eventId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String EventDate = "eventDate";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String Location = "location";
    public static final String VenueId = "venueId";
    public static final String AllowSessionQA = "allowSessionQA";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMEvent(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMEvent(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMEvent(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    /**
     * Looks the session up by its string eventId.
     */
    public QMEvent(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    /**
     * Looks the session up by numeric row id, as the details screens do with their "ID" argument.
     */
    public QMEvent(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMEvent(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jsonObject) {
    }

    /**
     * The details tabs pass this value to their loadCursor to fetch the rows tied to the session.
     */
    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String value) {
        getDataMapper().setValue(EventId, value);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public String getEventDate() {
        return getDataMapper().getString(EventDate);
    }

    public String getStartTime() {
        return getDataMapper().getString(StartTime);
    }

    public String getEndTime() {
        return getDataMapper().getString(EndTime);
    }

    /**
     * Free-text place; when it is empty the row adapter shows the venue name for getVenueId
     * instead.
     */
    public String getLocation() {
        return getDataMapper().getString(Location);
    }

    public String getVenueId() {
        return getDataMapper().getString(VenueId);
    }

    /**
     * EventDAOImpl lists only sessions whose value here is 1.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

    /**
     * Session Q&A is offered only when the column holds 1.
     */
    public boolean getAllowSessionQA() {
        // Any stored value other than 1, including 0, gives false.
        return getDataMapper().getInt(AllowSessionQA) == 1;
    }

}
