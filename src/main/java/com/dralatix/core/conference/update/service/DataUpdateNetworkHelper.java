package com.dralatix.core.conference.update.service;

import com.dralatix.core.networking.NetworkManagerException;

/**
 * Server calls of the data update. Both calls are synchronous and run on the updater's worker
 * thread.
 */
public interface DataUpdateNetworkHelper {

    /**
     * Asks the server whether a newer application.xml or newer data exists for the locale.
     * Never returns a response without packageData and dataData.
     */
    public QMDataUpdateStatusCheckResponse checkStatus(String locale) throws NetworkManagerException;

    /**
     * Returns the JSON text {"vintage":long,"delta":{"TableKey":[records],...}} of the changes
     * since the locale's stored data vintage.
     */
    public String getDeltaDB(String locale) throws NetworkManagerException;
}
