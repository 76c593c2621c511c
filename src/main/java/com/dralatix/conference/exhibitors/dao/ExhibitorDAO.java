package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.categories.dao.CursorTextFilter;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for ConferenceDB.Exhibitors. Lists hold active rows only.
 */
public class ExhibitorDAO extends QMBaseDAO<QMExhibitor> {

    public static final String TABLE = QMExhibitor.TABLE_NAME;

    public ExhibitorDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMExhibitor init() {
        return new QMExhibitor(getDbContext());
    }

    @Override
    public QMExhibitor init(Cursor cursor) {
        return new QMExhibitor(getDbContext(), cursor);
    }

    @Override
    public QMExhibitor init(Cursor cursor, int position) {
        return new QMExhibitor(getDbContext(), cursor, position);
    }

    @Override
    public QMExhibitor init(String objectId) {
        return new QMExhibitor(getDbContext(), objectId);
    }

    @Override
    public QMExhibitor init(long id) {
        return new QMExhibitor(getDbContext(), id);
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
     * Active rows whose company or booth contain the text (any case), in listing order.
     */
    public Cursor getExhibitorsByCompany(String text) {
        return CursorTextFilter.filter(getListingData(), text, "company", "boothNumber");
    }

    /**
     * Columns a cursor needs to be read as rows of this table (QMCategorizedComponentHelper tells
     * content from category rows with it).
     */
    @Override
    public String[] getColumnNames() {
        return new String[]{ "_id", "exhibitorId", "company" };
    }

    public String[] getSortColumns() {
        return new String[]{ QMDatabaseQuery.lowerFunction("company") };
    }

    /**
     * Active exhibitors sorted by company name, any case.
     */
    public Cursor getExhibitorsListSortedByCompany() {
        return getListingData();
    }

}
