/*
 * Maps one row of the Categorys table in ConferenceDB onto a QMObject. Column names are kept as
 * constants, and the getters and setters read and write through the object's data mapper. The
 * constructors forward to QMObject to build an empty object, read from a cursor, load by object id
 * or by numeric id, or wrap a given data mapper. The bulk-loading hooks are empty: getAllQuery
 * returns null and the JSON insert methods store nothing, so this class adds no rows itself.
 */
package com.dralatix.conference.categories.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A category of a categorised component (ConferenceDB.Categorys). entityName tells which kind of
 * entity (e.g. "Attendee", "Exhibitor") the category groups.
 */
public class QMCategoryObject extends QMObject {

    /**
     * The table name as stored, spelled "Categorys".
     */
    public static final String TABLE_NAME = "Categorys";

    public static final String CategoryId = "categoryId";
    public static final String EntityName = "entityName";
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";
    public static final String Title = "title";
    public static final String Description = "description";

    /**
     * getTableName and getDbName tell QMObject which database and table the row belongs to.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMCategoryObject(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMCategoryObject(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMCategoryObject(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    public QMCategoryObject(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMCategoryObject(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMCategoryObject(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // Null: this class offers no query for all categories.
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jsonObject) {
    }

    /**
     * categoryId and entityName have getters only. Description has a column constant but no
     * accessor here.
     */
    public String getCategoryId() {
        return getDataMapper().getString(CategoryId);
    }

    public String getEntityName() {
        return getDataMapper().getString(EntityName);
    }

    /**
     * Sort order and the active flag are read and written as ints through the data mapper.
     */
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

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

}
