/*
 * Implements the map DAO over the ConferenceDB Maps table. Each init variant wraps a QMMap bound
 * to this DAO's database context: empty, from a cursor row or one at a position, or looked up by
 * object id or by row id. The listing data is the same cursor that getAllMaps returns.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MapDAOImpl extends MapDAO {

    public MapDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMMap init() {
        return new QMMap(getDbContext());
    }

    @Override
    public QMMap init(Cursor cursor) {
        return new QMMap(getDbContext(), cursor);
    }

    @Override
    public QMMap init(Cursor cursor, int position) {
        return new QMMap(getDbContext(), cursor, position);
    }

    @Override
    public QMMap init(String objectId) {
        return new QMMap(getDbContext(), objectId);
    }

    @Override
    public QMMap init(long id) {
        return new QMMap(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        return getAllMaps();
    }

    @Override
    public Cursor getAllMaps() {
        // Only rows whose qmActive equals 1 are returned. They are ordered by sortOrder and then
        // by lower-cased name, so maps with equal sortOrder fall into alphabetical order
        // regardless of case.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Maps")
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.lowerFunction("name"))
                .execute();
    }

}
