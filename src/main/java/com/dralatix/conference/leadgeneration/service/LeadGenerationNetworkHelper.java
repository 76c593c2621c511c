package com.dralatix.conference.leadgeneration.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Leads an exhibitor collects by scanning attendee badges.
 */
public interface LeadGenerationNetworkHelper {

    /**
     * RPC "submitLead" [authToken, scannedCode, notes]; cached for a later replay when offline.
     */
    void submitLead(QMCallback<Boolean> callback, String scannedCode, String notes);

    /**
     * RPC "getLeads" [authToken]; the result is the JSON text of the collected leads.
     */
    void getLeads(QMCallback<String> callback);
}
