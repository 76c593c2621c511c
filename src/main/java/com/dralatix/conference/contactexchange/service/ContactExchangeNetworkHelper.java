package com.dralatix.conference.contactexchange.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Exchange of contact details between two attendees.
 */
public interface ContactExchangeNetworkHelper {

    /**
     * RPC "exchangeContact" [authToken, scannedCode]; the result is the JSON text of the other attendee's contact.
     */
    void exchangeContact(QMCallback<String> callback, String scannedCode);
}
