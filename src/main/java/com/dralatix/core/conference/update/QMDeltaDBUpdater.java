package com.dralatix.core.conference.update;

/**
 * Applies the server's JSON delta to the ConferenceDB of one locale.
 */
public interface QMDeltaDBUpdater {

    /**
     * Returns true when the delta was fetched and written (or there was nothing to write).
     */
    public boolean update(String locale);
}
