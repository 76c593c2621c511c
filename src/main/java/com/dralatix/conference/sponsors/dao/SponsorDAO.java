package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference.categories.dao.CursorTextFilter;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for ConferenceDB.Sponsors. Lists hold active rows only.
 */
public class SponsorDAO extends QMBaseDAO<QMSponsor> {

    public static final String TABLE = QMSponsor.TABLE_NAME;

    public SponsorDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMSponsor init() {
        return new QMSponsor(getDbContext());
    }

    @Override
    public QMSponsor init(Cursor cursor) {
        return new QMSponsor(getDbContext(), cursor);
    }

    @Override
    public QMSponsor init(Cursor cursor, int position) {
        return new QMSponsor(getDbContext(), cursor, position);
    }

    @Override
    public QMSponsor init(String objectId) {
        return new QMSponsor(getDbContext(), objectId);
    }

    @Override
    public QMSponsor init(long id) {
        return new QMSponsor(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(TABLE)
                .setWhereClause("qmActive", "1")
                .setOrderBy(getSortColumns())
                .execute();
    }

    /**
     * Active rows whose name contain the text (any case), in listing order.
     */
    public Cursor getSponsorsByName(String text) {
        return CursorTextFilter.filter(getListingData(), text, "name");
    }

    /**
     * Columns a cursor needs to be read as rows of this table (QMCategorizedComponentHelper tells
     * content from category rows with it).
     */
    @Override
    public String[] getColumnNames() {
        return new String[]{ "_id", "sponsorId", "name" };
    }

    public String[] getSortColumns() {
        return new String[]{ "sortOrder", QMDatabaseQuery.lowerFunction("name") };
    }

}
