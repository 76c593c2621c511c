/*
 * Models one row of the ConferenceDB Maps table as a QMObject, with the column-name constants
 * serving as the data mapper keys for its getters and setter. Each constructor hands its arguments
 * to the QMObject constructor of the same shape: empty, from a cursor row or one at an offset, by
 * object id, by row id, or around a mapper. Map lists come from MapDAOImpl, which builds these
 * objects through its init methods. getAllQuery returns null and the JSON insert methods are
 * empty.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An interactive map image (ConferenceDB.Maps).
 */
public class QMMap extends QMObject {

    public static final String TABLE_NAME = "Maps";

    public static final String _id = "_id";
    public static final String MapId = "mapId";
    public static final String Name = "name";
    public static final String ImageURL = "imageURL";
    public static final String Type = "type";
    public static final String SortOrder = "sortOrder";
    public static final String QmActive = "qmActive";

    public QMMap(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMMap(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMMap(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMMap(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMMap(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMMap(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
        super(dbContext, mapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // Lists are read through the DAO queries.
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jObject) {
    }

    /**
     * mapId is the key that landmarks point to through their own mapId column; it is distinct from
     * the numeric _id that screens pass around as map_record_ID.
     */
    public String getMapId() {
        return getDataMapper().getString(MapId);
    }

    public String getName() {
        return getDataMapper().getString(Name);
    }

    public String getImageURL() {
        return getDataMapper().getString(ImageURL);
    }

    public String getType() {
        return getDataMapper().getString(Type);
    }

    public String getSortOrder() {
        return getDataMapper().getString(SortOrder);
    }

    public void setSortOrder(String value) {
        getDataMapper().setValue(SortOrder, value);
    }

}
