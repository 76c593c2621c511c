/*
 * Implements the landmark DAO over ConferenceDB.Landmarks. All queries keep active rows only.
 * Listings are ordered by title ignoring case, while object lookups are ordered by _id. The
 * existence check and the first-landmark lookup share one query, close its cursor themselves, and
 * leave nothing open for the caller.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import android.text.TextUtils;

public class LandmarkDAOImpl extends LandmarkDAO {

    public LandmarkDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMLandmark init() {
        return new QMLandmark(getDbContext());
    }

    @Override
    public QMLandmark init(Cursor cursor) {
        return new QMLandmark(getDbContext(), cursor);
    }

    @Override
    public QMLandmark init(Cursor cursor, int position) {
        return new QMLandmark(getDbContext(), cursor, position);
    }

    @Override
    public QMLandmark init(String objectId) {
        return new QMLandmark(getDbContext(), objectId);
    }

    @Override
    public QMLandmark init(long id) {
        return new QMLandmark(getDbContext(), id);
    }

    /**
     * All active landmarks, ordered by title ignoring case.
     */
    @Override
    public Cursor getListingData() {
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMLandmark.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMDatabaseQuery.lowerFunction("title"))
                .execute();
    }

    /**
     * Null names and ids are queried as empty strings. The map filter is added only when
     * landmarkMap is non-empty, so a null or empty value searches every map. Ordering by _id makes
     * the first landmark the one with the lowest row id.
     */
    protected Cursor getLandmarksForObject(String componentName, String objectId, String landmarkMap) {
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMLandmark.TABLE_NAME)
                .setWhereClause(QMLandmark.EntityName, componentName == null ? "" : componentName)
                .setWhereClause(QMLandmark.EntityId, objectId == null ? "" : objectId)
                .setWhereClause("qmActive", "1");
        if (!TextUtils.isEmpty(landmarkMap)) {
            query.setWhereClause(QMLandmark.MapId, landmarkMap);
        }
        return query.setOrderBy("_id").execute();
    }

    @Override
    public boolean isLandmarkAssociatedWithObject(String componentName, String objectId, String landmarkMap) {
        Cursor cursor = getLandmarksForObject(componentName, objectId, landmarkMap);
        // Any matching active row counts, and the cursor is closed before returning.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    @Override
    public QMLandmark getFirstLandmarkForObject(String componentName, String objectId, String landmarkMap) {
        Cursor cursor = getLandmarksForObject(componentName, objectId, landmarkMap);
        QMLandmark landmark = null;
        if (cursor.getCount() > 0) {
            // The cursor is moved to its first row before the landmark is built from position 0.
            // With no match the method returns null.
            cursor.moveToFirst();
            landmark = init(cursor, 0);
        }
        // Closed on both paths, after the landmark has been built from it.
        cursor.close();
        return landmark;
    }

    @Override
    public Cursor getLandmarksForMap(String mapId) {
        // A null mapId is queried as the empty string. Results are active landmarks ordered by
        // title ignoring case, and the caller must close the cursor.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMLandmark.TABLE_NAME)
                .setWhereClause(QMLandmark.MapId, mapId == null ? "" : mapId)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMDatabaseQuery.lowerFunction("title"))
                .execute();
    }

}
