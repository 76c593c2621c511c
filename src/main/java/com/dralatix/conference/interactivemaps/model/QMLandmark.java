/*
 * Models one row of the ConferenceDB Landmarks table as a QMObject whose values live in the base
 * class's data mapper. The column-name constants are the keys that the getters and the setter read
 * and write. Each constructor hands its arguments to the QMObject constructor of the same shape:
 * empty, from a cursor row or one at an offset, by object id, by row id, or around an existing
 * mapper. getAllQuery returns null and both JSON insert methods are empty, so this type neither
 * lists rows nor imports JSON itself.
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
 * A region on a map and the object it shows (ConferenceDB.Landmarks): entityName is a component name, entityId the object id.
 */
public class QMLandmark extends QMObject {

    public static final String TABLE_NAME = "Landmarks";

    public static final String _id = "_id";
    public static final String LandmarkId = "landmarkId";
    public static final String MapId = "mapId";
    public static final String Title = "title";
    public static final String EntityName = "entityName";
    public static final String EntityId = "entityId";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String Width = "width";
    public static final String Height = "height";
    public static final String QmActive = "qmActive";

    public QMLandmark(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMLandmark(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMLandmark(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMLandmark(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMLandmark(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMLandmark(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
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
     * This is the landmark's map key, matching a QMMap's mapId value rather than its row _id. The
     * details screen passes a map's mapId to the landmark DAO to list its landmarks, and the
     * search screen resolves this value back to a map through the map DAO.
     */
    public String getMapId() {
        return getDataMapper().getString(MapId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    public String getEntityName() {
        return getDataMapper().getString(EntityName);
    }

}
