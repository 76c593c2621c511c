/*
 * Maps one row of the Sponsors table in ConferenceDB through its data mapper, and its getters and
 * setters read and write columns by the string constants declared at the top. Instances are built
 * from a database context alone, a cursor (at its current position or a given one), an object id,
 * a row id or an existing data mapper. getAllQuery returns null and both JSON insert methods do
 * nothing, so sponsors are neither listed nor imported through this class.
 */
package com.dralatix.conference.sponsors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A sponsor (ConferenceDB.Sponsors).
 */
public class QMSponsor extends QMObject {

    public static final String TABLE_NAME = "Sponsors";

    /**
     * Column names of the Sponsors table; the accessors below pass them to the data mapper.
     */
    public static final String SponsorId = "sponsorId";
    public static final String Name = "name";
    public static final String Description = "description";
    public static final String LogoUrl = "logoUrl";
    public static final String Website = "website";
    /**
     * Primary sort key of the listing; SponsorDAO breaks ties by lower-cased name.
     */
    public static final String SortOrder = "sortOrder";
    /**
     * A value of 1 marks an active row; SponsorDAO lists only rows where qmActive is 1.
     */
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // The same database that SponsorDAO queries.
        return "ConferenceDB";
    }

    public QMSponsor(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMSponsor(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMSponsor(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMSponsor(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMSponsor(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMSponsor(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // No query is given here; listings come from SponsorDAO.getListingData.
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jsonObject) {
    }

    public String getName() {
        return getDataMapper().getString(Name);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public String getLogoUrl() {
        return getDataMapper().getString(LogoUrl);
    }

    public String getWebsite() {
        return getDataMapper().getString(Website);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }

    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

}
