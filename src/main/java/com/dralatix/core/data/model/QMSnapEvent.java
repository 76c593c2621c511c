/*
 * Gives typed access to one event row through a QMDatabaseDataMapper, using the column-name
 * constants below as the mapper's keys. A row is loaded by one of the inherited constructors
 * (cursor, cursor position, objectId, row id or a ready mapper). getAllQuery builds the listing of
 * active rows. insertJSONObject fills the mapper from a server record, and the getters and setters
 * then read or change single fields.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An event known to the container (table SnapEvents of the container's SnapAppDB). objectId is
 * the server's id of the event record, appId the event's app id. status, platforms and locales
 * are kept as the server sends them (text; locales a list of locale codes).
 */
public class QMSnapEvent extends QMObject {

    public static final String TABLE_NAME = "SnapEvents";

    public static final String ObjectId = "objectId";
    public static final String AppId = "appId";
    public static final String Name = "name";
    public static final String Status = "status";
    public static final String Platforms = "platforms";
    public static final String Locales = "locales";
    /**
     * Column that getAllQuery filters on; insertJSONObject also checks for it as a key of the
     * server's JSON record.
     */
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "SnapAppDB";
    }

    @Override
    public String getObjectIdColumnName() {
        return ObjectId;
    }

    public QMSnapEvent(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMSnapEvent(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMSnapEvent(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMSnapEvent(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMSnapEvent(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMSnapEvent(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }

    /**
     * All active rows of this table, by name.
     */
    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // No joins are added, so build leaves the column names unqualified; the params are not
        // used.
        return new QMDatabaseQuery(getDbContext(), getDbName())
                .setSelect("*")
                .setFrom(getTableName())
                .setWhereClause(QmActive, "1")
                .setOrderBy(QMDatabaseQuery.lowerFunction(Name));
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    /**
     * Copies the server's event record; a record without qmActive counts as active.
     */
    @Override
    public void insertJSONObject(JSONObject jsonObject) {
        // Runs before the qmActive check so that a record carrying its own qmActive keeps that
        // value.
        setWithJSONObject(jsonObject);
        // Example: a record without qmActive is marked active, while a record with qmActive 0
        // stays inactive.
        if (!jsonObject.has(QmActive)) {
            setIsActive(true);
        }
    }

    public String getAppId() {
        // The mapper's getString gives "" for a missing or NULL column, so these getters return ""
        // rather than null.
        return getDataMapper().getString(AppId);
    }

    public void setAppId(String value) {
        getDataMapper().setValue(AppId, value);
    }

    public String getName() {
        return getDataMapper().getString(Name);
    }

    public void setName(String value) {
        getDataMapper().setValue(Name, value);
    }

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String value) {
        getDataMapper().setValue(Status, value);
    }

    public String getPlatforms() {
        return getDataMapper().getString(Platforms);
    }

    public void setPlatforms(String value) {
        getDataMapper().setValue(Platforms, value);
    }

    public String getLocales() {
        // Returned as the stored text; the list of locale codes is not split here.
        return getDataMapper().getString(Locales);
    }

    public void setLocales(String value) {
        getDataMapper().setValue(Locales, value);
    }
}
