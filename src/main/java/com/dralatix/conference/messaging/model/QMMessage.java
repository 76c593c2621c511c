/*
 * Maps one row of the UserInfoDB Messages table onto QMObject. The constants name its columns, the
 * constructors load or wrap a row, and the getters and setters read and write values through the
 * shared data mapper. Changes made by the setters reach the database only when save() is called,
 * as MessageDetailsActivity does after setIsRead.
 */
package com.dralatix.conference.messaging.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A message of the attendee (UserInfoDB.Messages); folder is a QMMessagingComponent.QMFolderType name.
 */
public class QMMessage extends QMObject {

    public static final String TABLE_NAME = "Messages";

    /**
     * Column names as used in queries; MessageDAOImpl filters on Folder, AttendeeId and qmActive,
     * orders by time, and picks SenderName, RecipientName or Subject for search.
     */
    public static final String _id = "_id";
    public static final String MessageId = "messageId";
    public static final String AttendeeId = "attendeeId";
    public static final String Folder = "folder";
    public static final String SenderId = "senderId";
    public static final String SenderName = "senderName";
    public static final String RecipientId = "recipientId";
    public static final String RecipientName = "recipientName";
    public static final String Subject = "subject";
    public static final String Body = "body";
    public static final String Time = "time";
    public static final String IsRead = "isRead";
    public static final String QmActive = "qmActive";

    public QMMessage(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMMessage(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMMessage(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMMessage(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    /**
     * Loads by row id (_id), which is how MessageDetailsActivity opens a message from its "ID"
     * extra.
     */
    public QMMessage(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMMessage(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
        super(dbContext, mapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // Lists are read through the DAO queries.
        return null;
    }

    /**
     * Both JSON hooks have empty bodies, so JSON passed to them writes no rows.
     */
    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jObject) {
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

    public String getSenderName() {
        return getDataMapper().getString(SenderName);
    }

    public String getRecipientName() {
        return getDataMapper().getString(RecipientName);
    }

    public String getSubject() {
        return getDataMapper().getString(Subject);
    }

    public String getBody() {
        return getDataMapper().getString(Body);
    }

    public String getTime() {
        return getDataMapper().getString(Time);
    }

    /**
     * Read state is kept as text; the details screen treats exactly "1" as read, so null or "0"
     * counts as unread.
     */
    public String getIsRead() {
        return getDataMapper().getString(IsRead);
    }

    public void setIsRead(String value) {
        getDataMapper().setValue(IsRead, value);
    }

}
