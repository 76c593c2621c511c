/*
 * Maps one row of UserInfoDB.MySchedules onto QMObject. Each constructor forwards to the base for
 * an empty, cursor-backed, string-id, row-id or mapper-backed record. The accessors read and write
 * named columns through the data mapper. getAllQuery returns null and both JSON insert hooks do
 * nothing, so this type adds no bulk loading of its own.
 */
package com.dralatix.conference.myschedule.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A session in the user's schedule (UserInfoDB.MySchedules). objectId holds Events.eventId.
 */
public class QMMySchedule extends QMObject {

    public static final String TABLE_NAME = "MySchedules";

    /**
     * These keys match the literal column names used in the DAO and component queries, such as
     * "objectId" and "qmActive".
     */
    public static final String MyScheduleId = "myScheduleId";
    public static final String AttendeeId = "attendeeId";
    public static final String ObjectId = "objectId";
    public static final String IsReadOnly = "isReadOnly";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMMySchedule(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMMySchedule(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMMySchedule(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMMySchedule(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMMySchedule(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMMySchedule(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // No bulk query is offered for this table.
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jsonObject) {
    }

    public void setMyScheduleId(String value) {
        getDataMapper().setValue(MyScheduleId, value);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

    public String getMyScheduleObjectId() {
        return getDataMapper().getString(ObjectId);
    }

    public void setMyScheduleObjectId(String value) {
        getDataMapper().setValue(ObjectId, value);
    }

    /**
     * Active rows hold 1, which is the value every listing and lookup filters on.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

    /**
     * Read-only entries were put in the schedule by the organiser and may not be removed.
     */
    public boolean isReadOnly() {
        // Only a stored 1 counts as read-only; 0 or any other value reads as removable.
        return getDataMapper().getInt(IsReadOnly) == 1;
    }

    public void setReadOnly(boolean readOnly) {
        // The flag is stored as the integer 1 or 0.
        getDataMapper().setValue(IsReadOnly, readOnly ? 1 : 0);
    }

}
