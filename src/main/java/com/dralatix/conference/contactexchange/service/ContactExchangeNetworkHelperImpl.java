package com.dralatix.conference.contactexchange.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class ContactExchangeNetworkHelperImpl {
}
