/*
 * Row object for one attendee. Each constructor passes its arguments to QMObject: an empty object,
 * a cursor row, an object id, a row id or a data mapper. The typed getters and setters read and
 * write values through the data mapper under the column-name constants. getFullName builds the
 * display name that the attendee list rows and detail texts show.
 */
package com.dralatix.conference.attendees.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An attendee (ConferenceDB.Attendees).
 */
public class QMAttendee extends QMObject {

    public static final String TABLE_NAME = "Attendees";

    /**
     * These strings match the literal column names that AttendeeDAO uses in its queries, search
     * and sort columns, and the adapter reads LastName by this constant.
     */
    public static final String AttendeeId = "attendeeId";
    public static final String FirstName = "firstName";
    public static final String LastName = "lastName";
    public static final String Company = "company";
    public static final String Title = "title";
    public static final String Email = "email";
    public static final String ImageUrl = "imageUrl";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMAttendee(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMAttendee(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMAttendee(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMAttendee(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMAttendee(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMAttendee(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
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

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String value) {
        getDataMapper().setValue(AttendeeId, value);
    }

    public String getFirstName() {
        return getDataMapper().getString(FirstName);
    }

    public String getLastName() {
        return getDataMapper().getString(LastName);
    }

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public void setCompany(String value) {
        getDataMapper().setValue(Company, value);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    public String getEmail() {
        return getDataMapper().getString(Email);
    }

    public String getImageUrl() {
        return getDataMapper().getString(ImageUrl);
    }

    /**
     * qmActive is read as an int, and AttendeeDAO lists only rows where it is 1.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

    /**
     * First and last name joined by one space; a missing part is left out.
     */
    public String getFullName() {
        // Each part is trimmed and a null part counts as empty, and the final trim drops the
        // joining space when one part is empty. For example, first " Ana " with a null last name
        // gives "Ana " before the final trim and "Ana" after it.
        String first = getFirstName() == null ? "" : getFirstName().trim();
        String last = getLastName() == null ? "" : getLastName().trim();
        return (first + " " + last).trim();
    }

}
