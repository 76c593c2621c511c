package com.dralatix.conference.myfavourites.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.model.QMMyFavourite;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.UUID;

/**
 * Favourites of every kind, kept in UserInfoDB.MyFavourites. A favourite points at its object by
 * objectType (the object DAO's type name) and objectId (the object's own id column value).
 */
public abstract class MyFavouriteBaseDAO extends QMBaseDAO<QMMyFavourite> {

    protected static final String TABLE = QMMyFavourite.TABLE_NAME;

    public MyFavouriteBaseDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * Favourites of objType for the attendee, joined with the object table; see the varargs form.
     */
    public abstract Cursor getFavouritesWithTable(String objType, String objTableName, String objIdColumn, String attendeeId);

    @Override
    public QMMyFavourite init() {
        return new QMMyFavourite(getDbContext());
    }

    @Override
    public QMMyFavourite init(Cursor cursor) {
        return new QMMyFavourite(getDbContext(), cursor);
    }

    @Override
    public QMMyFavourite init(Cursor cursor, int position) {
        return new QMMyFavourite(getDbContext(), cursor, position);
    }

    @Override
    public QMMyFavourite init(String myFavouriteId) {
        return new QMMyFavourite(getDbContext(), myFavouriteId);
    }

    @Override
    public QMMyFavourite init(long id) {
        return new QMMyFavourite(getDbContext(), id);
    }

    /**
     * The attendee's active favourite of that object, or a new unsaved one (exists() false) that
     * already carries the attendee, type and object id, ready to save.
     */
    public QMMyFavourite init(String objectId, String attendeeId, String objType) {
        long rowId = findActiveFavouriteRowId(attendeeId, objType, objectId);
        if (rowId >= 0) {
            return init(rowId);
        }
        QMMyFavourite favourite = init();
        favourite.setMyFavouriteId(UUID.randomUUID().toString());
        favourite.setAttendeeId(attendeeId);
        favourite.setObjectType(objType);
        favourite.setFavouriteObjectId(objectId);
        favourite.setQmActive(1);
        return favourite;
    }

    public boolean isMyFavouriteInDB(String attendeeId, String objType, String objectId) {
        return findActiveFavouriteRowId(attendeeId, objType, objectId) >= 0;
    }

    /**
     * All active favourites of every kind and attendee.
     */
    @Override
    public Cursor getListingData() {
        return new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(TABLE)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    /**
     * The attendee's active favourites of objType joined with ConferenceDB.objTableName on
     * objTableName.objIdColumn = MyFavourites.objectId. Only the object table's columns are
     * selected, so the rows read as objects of that table and their _id is the object's row id.
     * Inactive objects are left out.
     */
    public Cursor getFavouritesWithTable(String objType, String objTableName, String objIdColumn, String attendeeId, String... orderBy) {
        // The object table lives in ConferenceDB, which QMDatabaseQuery attaches to UserInfoDB.
        String join = "INNER JOIN ConferenceDB." + objTableName + " ON " + objTableName + "." + objIdColumn + "=" + TABLE + ".objectId";
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect(objTableName + ".*")
                .setFrom(TABLE)
                .setJoin(join)
                .setWhereClause(TABLE + ".qmActive", "1")
                .setWhereClause(TABLE + ".attendeeId", attendeeId)
                .setWhereClause(TABLE + ".objectType", objType)
                .setWhereClause(objTableName + ".qmActive", "1");
        if (orderBy != null && orderBy.length > 0) {
            query.setOrderBy(orderBy);
        }
        return query.execute();
    }

    /**
     * Row id of the attendee's active favourite of the object, or -1 when there is none.
     */
    protected long findActiveFavouriteRowId(String attendeeId, String objType, String objectId) {
        long rowId = -1;
        Cursor cursor = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(TABLE)
                .setWhereClause("qmActive", "1")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("objectType", objType)
                .setWhereClause("objectId", objectId)
                .execute();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return rowId;
    }
}
