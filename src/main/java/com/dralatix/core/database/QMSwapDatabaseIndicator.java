package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

/**
 * Tells whether a downloaded database is waiting to replace the live one, and with which vintage.
 */
public interface QMSwapDatabaseIndicator {

    boolean isSwapDBAvailable(QMDBContext dbContext);

    long getSwapDBNewVintageTimestamp(QMDBContext dbContext);

    void markSwapDBNewVintageTimestamp(QMDBContext dbContext, long vintageTimestamp);

    void unmarkSwapDBNewVintageTimestamp(QMDBContext dbContext);
}
