package com.dralatix.core.database;

import android.content.Context;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.utility.QMSharedPreferenceUtility;

import javax.inject.Inject;

/**
 * Keeps the swap marker in shared preferences, so every instance (the database manager builds its
 * own, the updaters get one from Dagger) sees the same state. One marker per app id and locale.
 */
public class QMSwapDatabaseIndicatorCore implements QMSwapDatabaseIndicator {

    public static final String SP_DATABASE_SWAP_NEW_VINTAGE_TIME_PREFIX = "dbSwapNewVintagTime_";

    private Context mContext;

    @Inject
    public QMSwapDatabaseIndicatorCore(Context context) {
        mContext = context;
    }

    /**
     * Example: appId "42", locale "en" gives "dbSwapNewVintagTime_42_en".
     */
    protected String getKey(QMDBContext dbContext) {
        return SP_DATABASE_SWAP_NEW_VINTAGE_TIME_PREFIX + dbContext.getAppId() + "_" + dbContext.getLocale();
    }

    @Override
    public boolean isSwapDBAvailable(QMDBContext dbContext) {
        return QMSharedPreferenceUtility.hasKey(mContext, getKey(dbContext));
    }

    @Override
    public long getSwapDBNewVintageTimestamp(QMDBContext dbContext) {
        return QMSharedPreferenceUtility.getLongSharedPreferences(mContext, getKey(dbContext), 0);
    }

    @Override
    public void markSwapDBNewVintageTimestamp(QMDBContext dbContext, long vintageTimestamp) {
        QMSharedPreferenceUtility.putLongSharedPreferences(mContext, getKey(dbContext), vintageTimestamp);
    }

    @Override
    public void unmarkSwapDBNewVintageTimestamp(QMDBContext dbContext) {
        QMSharedPreferenceUtility.removeKey(mContext, getKey(dbContext));
    }
}
