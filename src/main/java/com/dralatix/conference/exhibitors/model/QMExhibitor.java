/*
 * Maps one row of ConferenceDB.Exhibitors. The constructors choose how the row is found: the
 * current cursor row, a cursor position, an objectId, a numeric row id, or an existing data
 * mapper. The getters and setters read and write columns through the inherited data mapper, using
 * the column-name constants.
 */
package com.dralatix.conference.exhibitors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An exhibitor (ConferenceDB.Exhibitors).
 */
public class QMExhibitor extends QMObject {

    public static final String TABLE_NAME = "Exhibitors";

    /**
     * Column names of the Exhibitors table. Company is also read directly by the row adapter's
     * section headers.
     */
    public static final String ExhibitorId = "exhibitorId";
    public static final String Company = "company";
    public static final String Description = "description";
    public static final String BoothNumber = "boothNumber";
    public static final String LogoUrl = "logoUrl";
    public static final String Website = "website";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMExhibitor(QMDBContext dbContext) {
        super(dbContext);
    }

    /**
     * Reads the row at the cursor's current position.
     */
    public QMExhibitor(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    /**
     * Reads the row at the given cursor position.
     */
    public QMExhibitor(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    /**
     * Looks the row up by its objectId.
     */
    public QMExhibitor(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    /**
     * Looks the row up by its numeric row id. exists() reports whether such a row was found.
     */
    public QMExhibitor(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMExhibitor(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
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

    public String getExhibitorId() {
        // Every getter reads the column from the data mapper, so its value is whatever the mapper
        // loaded for this row.
        return getDataMapper().getString(ExhibitorId);
    }

    public String getCompany() {
        return getDataMapper().getString(Company);
    }

    public void setCompany(String value) {
        getDataMapper().setValue(Company, value);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public String getBoothNumber() {
        return getDataMapper().getString(BoothNumber);
    }

    public String getLogoUrl() {
        return getDataMapper().getString(LogoUrl);
    }

    public String getWebsite() {
        return getDataMapper().getString(Website);
    }

    public int getQmActive() {
        // Listing queries keep only rows whose qmActive is 1.
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

}
