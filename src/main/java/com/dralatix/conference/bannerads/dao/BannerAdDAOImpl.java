/*
 * Reads banner ads from the QMBannerAd table of ConferenceDB and builds QMBannerAd objects for the
 * base DAO. Each init overload passes this DAO's db context to the matching QMBannerAd
 * constructor, so every built object reads the same event database. Both listing queries select
 * all columns, keep rows whose qmActive is "1" and order by the sort-order column.
 */
package com.dralatix.conference.bannerads.dao;

import android.database.Cursor;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class BannerAdDAOImpl extends BannerAdDAO {

    static final String DB_NAME = "ConferenceDB";
    static final String COLUMN_BANNER_TYPE = "bannerType";

    public BannerAdDAOImpl(QMContext context, QMLocaleAccessor localeAccessor) {
        super(context, localeAccessor);
    }

    @Override
    public QMBannerAd init() {
        return new QMBannerAd(getDbContext());
    }

    @Override
    public QMBannerAd init(Cursor cursor) {
        return new QMBannerAd(getDbContext(), cursor);
    }

    @Override
    public QMBannerAd init(Cursor cursor, int position) {
        return new QMBannerAd(getDbContext(), cursor, position);
    }

    @Override
    public QMBannerAd init(String objectId) {
        return new QMBannerAd(getDbContext(), objectId);
    }

    @Override
    public QMBannerAd init(long id) {
        return new QMBannerAd(getDbContext(), id);
    }

    /**
     * Every active banner, in sort order.
     */
    @Override
    public Cursor getListingData() {
        // The returned cursor is open, and the caller must close it when done.
        return new QMDatabaseQuery(getDbContext(), DB_NAME)
                .setSelect("*")
                .setFrom(QMBannerAd.TABLE_NAME)
                .setWhereClause(QMBannerAd.QmActive, "1")
                .setOrderBy(QMBannerAd.SortOrder)
                .execute();
    }

    @Override
    public Cursor getBannerAdsListByBannerType(String bannerType) {
        // Per the BannerAdDAO contract, a row must be both active and of the given type. For
        // example, a type of "splash" returns only active splash banners, in sort order.
        return new QMDatabaseQuery(getDbContext(), DB_NAME)
                .setSelect("*")
                .setFrom(QMBannerAd.TABLE_NAME)
                .setWhereClause(QMBannerAd.QmActive, "1")
                .setWhereClause(COLUMN_BANNER_TYPE, bannerType)
                .setOrderBy(QMBannerAd.SortOrder)
                .execute();
    }
}
