/*
 * Maps one row of the Speakers table onto typed getters and setters. Each reads or writes a named
 * column through the data mapper held by the QMObject base. The constructors pass the database
 * context, together with a cursor row, position, object id, row id or data mapper, to the base
 * class, which does the loading. getDisplayName builds the name shown in lists and details from
 * the first and last name columns.
 */
package com.dralatix.conference.speakers.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A speaker (ConferenceDB.Speakers).
 */
public class QMSpeaker extends QMObject {

    public static final String TABLE_NAME = "Speakers";

    /**
     * These are the column names in the Speakers table; SpeakerRowCursorAdapter reads LastName
     * straight from the cursor by this name.
     */
    public static final String SpeakerId = "speakerId";
    public static final String FirstName = "firstName";
    public static final String LastName = "lastName";
    public static final String Title = "title";
    public static final String Company = "company";
    public static final String Biography = "biography";
    public static final String ImageUrl = "imageUrl";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Same database name that SpeakerDAO queries.
        return "ConferenceDB";
    }

    public QMSpeaker(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMSpeaker(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMSpeaker(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMSpeaker(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMSpeaker(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMSpeaker(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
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

    public String getSpeakerId() {
        return getDataMapper().getString(SpeakerId);
    }

    public String getFirstName() {
        return getDataMapper().getString(FirstName);
    }

    public String getLastName() {
        return getDataMapper().getString(LastName);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public void setCompany(String value) {
        getDataMapper().setValue(Company, value);
    }

    public String getBiography() {
        return getDataMapper().getString(Biography);
    }

    public String getImageUrl() {
        return getDataMapper().getString(ImageUrl);
    }

    public int getQmActive() {
        // A value of 1 marks a row that the DAO's lists and searches include.
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

    /**
     * First and last name joined by one space; a missing part is left out.
     */
    public String getDisplayName() {
        // Each part is trimmed and null becomes empty; for example, " Ann " and null give "Ann",
        // and two nulls give an empty string.
        String first = getFirstName() == null ? "" : getFirstName().trim();
        String last = getLastName() == null ? "" : getLastName().trim();
        // The outer trim drops the joining space when either part is empty.
        return (first + " " + last).trim();
    }

}
