/*
 * Maps one UserInfoDB MyNotes row onto QMObject, with a getter and setter for each column that
 * read and write through the data mapper. The last constructor builds a complete new note in one
 * step: fresh id, owner, target object, type name, text, time and active flag. Loading by row id,
 * object id or cursor goes through the QMObject constructors.
 */
package com.dralatix.conference.mynotes.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.conference.mynotes.QMMyNotesComponent.FROM_TYPE;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A note of the user (UserInfoDB.MyNotes). objectType is a QMMyNotesComponent.FROM_TYPE name and
 * objectId the id of the attendee, speaker, session or exhibitor the note is about; time is in epoch
 * seconds.
 */
public class QMMyNote extends QMObject {

    public static final String TABLE_NAME = "MyNotes";

    /**
     * Column names. objectType holds a FROM_TYPE name, and time holds seconds rather than
     * milliseconds.
     */
    public static final String MyNoteId = "myNoteId";
    public static final String AttendeeId = "attendeeId";
    public static final String ObjectId = "objectId";
    public static final String ObjectType = "objectType";
    public static final String Note = "note";
    public static final String Time = "time";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMMyNote(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMMyNote(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMMyNote(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMMyNote(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMMyNote(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMMyNote(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }

    /**
     * This model offers no list query of its own.
     */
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

    public String getMyNoteId() {
        return getDataMapper().getString(MyNoteId);
    }

    public void setMyNoteId(String value) {
        getDataMapper().setValue(MyNoteId, value);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

    public String getMyNoteObjectId() {
        return getDataMapper().getString(ObjectId);
    }

    public void setMyNoteObjectId(String value) {
        getDataMapper().setValue(ObjectId, value);
    }

    public String getObjectType() {
        return getDataMapper().getString(ObjectType);
    }

    public void setObjectType(String value) {
        getDataMapper().setValue(ObjectType, value);
    }

    public String getNote() {
        return getDataMapper().getString(Note);
    }

    public void setNote(String value) {
        getDataMapper().setValue(Note, value);
    }

    /**
     * Seconds since the epoch, as stored by the creating constructor; multiply by 1000 before
     * passing the value to anything that expects milliseconds.
     */
    public long getTime() {
        return getDataMapper().getLong(Time);
    }

    public void setTime(long value) {
        getDataMapper().setValue(Time, value);
    }

    /**
     * Read as an int; notes made by the creating constructor carry 1.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

    /**
     * A new, not yet saved, active note stamped with the current time and a fresh id.
     */
    public QMMyNote(QMDBContext dbContext, String attendeeId, String objectId, FROM_TYPE type, String noteText) {
        super(dbContext);
        // Each call draws a random UUID, so two notes with the same text and target still get
        // distinct ids.
        setMyNoteId(UUID.randomUUID().toString());
        setAttendeeId(attendeeId);
        setMyNoteObjectId(objectId);
        // A null type is stored as "GENERAL_TYPE", so objectType is never null for notes made
        // here.
        setObjectType((type == null ? FROM_TYPE.GENERAL_TYPE : type).name());
        setNote(noteText);
        // Integer division drops the milliseconds: 12,345 ms becomes 12 s.
        setTime(System.currentTimeMillis() / 1000);
        // 1 marks the note active, the same value the favourites and message queries filter
        // qmActive on.
        setQmActive(1);
    }

}
