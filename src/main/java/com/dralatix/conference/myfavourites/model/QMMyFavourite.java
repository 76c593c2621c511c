/*
 * Maps one UserInfoDB MyFavourites row onto QMObject. MyFavouriteBaseDAO fills a new one through
 * the setters and finds existing ones by attendee, type and objectId. It also reads joined object
 * rows in place of favourite rows. Values set here stay in the data mapper until the object is
 * saved.
 */
package com.dralatix.conference.myfavourites.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A favourite of the user (UserInfoDB.MyFavourites): objectType is the DAO's object type name (e.g.
 * "Document"), objectId the favourite object's own id (e.g. Documents.documentId).
 */
public class QMMyFavourite extends QMObject {

    /**
     * MyFavouriteBaseDAO uses this name on its own and as a column prefix in its join, so renaming
     * it changes those queries.
     */
    public static final String TABLE_NAME = "MyFavourites";

    /**
     * Column names; the favourite lookup filters on AttendeeId, ObjectType, ObjectId and qmActive
     * together.
     */
    public static final String MyFavouriteId = "myFavouriteId";
    public static final String AttendeeId = "attendeeId";
    public static final String ObjectId = "objectId";
    public static final String ObjectType = "objectType";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMMyFavourite(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMMyFavourite(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMMyFavourite(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMMyFavourite(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMMyFavourite(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMMyFavourite(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }

    /**
     * Returns no query; MyFavouriteBaseDAO builds the favourites listings itself.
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

    public void setMyFavouriteId(String value) {
        getDataMapper().setValue(MyFavouriteId, value);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

    /**
     * Writes the objectId column, which holds the favoured object's own id rather than this row's
     * id.
     */
    public void setFavouriteObjectId(String value) {
        getDataMapper().setValue(ObjectId, value);
    }

    public void setObjectType(String value) {
        getDataMapper().setValue(ObjectType, value);
    }

    /**
     * 1 marks an active favourite; every MyFavouriteBaseDAO query keeps only rows whose qmActive
     * is 1.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

}
