package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

/**
 * Static helpers shared by the database classes.
 */
public class QMDatabaseUtility {

    private QMDatabaseUtility() {
    }

    /**
     * Cache key of one database connection: app id, locale and database alias. ConferenceDB files
     * are per locale, so the locale is part of the key for every alias. Example: appId "42",
     * locale "en", "ConferenceDB" gives "42_en_ConferenceDB". An empty app id counts as "Default",
     * the folder QMDatabaseFileManager uses for it, so the key does not change when the file
     * manager fills it in.
     */
    public static String getDatabaseKey(QMDBContext dbContext, String dbName) {
        String appId = dbContext == null ? null : dbContext.getAppId();
        if (appId == null || appId.length() == 0) {
            appId = "Default";
        }
        String locale = dbContext == null ? null : dbContext.getLocale();
        return appId + "_" + locale + "_" + dbName;
    }
}
