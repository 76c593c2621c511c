/*
 * Maps one row of the ConferenceDB Documents table onto typed getters and setters. Each accessor
 * reads or writes one named column through the data mapper held by the QMObject base, so the
 * column constants double as the keys of those calls. The constructors only forward their inputs
 * to the base, which decides whether the object starts empty, is read from a cursor row
 * (optionally at a given position), or is looked up by object id or by numeric row id. Setters
 * change only the mapped value; nothing in this class writes it to the database.
 */
package com.dralatix.conference.documents.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A row of Documents in ConferenceDB. Its object id is documentId, the key My Documents favourites
 * refer to.
 */
public class QMDocument extends QMObject {

    /**
     * Returned by getTableName, so the base class uses it to address the Documents table.
     */
    public static final String TABLE_NAME = "Documents";

    /**
     * Column names of the Documents table; each string is the exact key passed to getDataMapper(),
     * so it must match the stored column name or the accessor reads nothing.
     */
    public static final String DocumentId = "documentId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String DocumentUrl = "documentUrl";
    public static final String CategoryType = "categoryType";
    public static final String CategoryTypeOrder = "categoryTypeOrder";
    public static final String SortOrder = "sortOrder";
    public static final String EventId = "eventId";
    public static final String Publish = "publish";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMDocument(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMDocument(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    /**
     * Same as the cursor constructor, but the base is given the row position to read.
     */
    public QMDocument(QMDBContext dbContext, Cursor cursor, int position) {
        super(dbContext, cursor, position);
    }

    /**
     * Looks the row up by its string object id, the documentId value.
     */
    public QMDocument(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    /**
     * Looks the row up by numeric row id; DocumentDetailsFragmentActivity uses this form with its
     * "ID" extra.
     */
    public QMDocument(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMDocument(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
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

    /**
     * The string returned here is what My Documents favourites are keyed on and what the details
     * screen sends as its analytics parameter.
     */
    public String getDocumentId() {
        return getDataMapper().getString(DocumentId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String value) {
        getDataMapper().setValue(Title, value);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public String getDocumentUrl() {
        return getDataMapper().getString(DocumentUrl);
    }

    public String getCategoryType() {
        return getDataMapper().getString(CategoryType);
    }

    /**
     * Read as an int through the mapper, unlike the text columns.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }

    /**
     * Read and written as an int through the mapper; the setter changes only the in-memory value.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }

}
