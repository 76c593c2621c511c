package com.dralatix.core.data.dao;

/**
 * The last server vintage (timestamp) seen per attendee, update type and locale. A null or empty
 * attendee id (and locale) stands for "none"; both spellings find the same entry.
 */
public interface LastServerUpdateDAO {

    /**
     * Update types; name() is the stored type string.
     */
    enum LASTSERVERUPDATE_TYPE {
        /** Event content database (full or delta), per locale. */
        dbUpdate,
        /** The event package (application.xml), no locale. */
        project,
        /** The user's session check-ins. */
        sessionCheckIn,
        /** The user's schedule. */
        mySchedule,
        /** The user's messages. */
        messaging
    }

    /**
     * 0 when nothing has been stored for this key.
     */
    long getLastServerUpdate(String attendeeId, String type, String locale);

    void setLastServerUpdate(String attendeeId, String type, String locale, long vintage);
}
