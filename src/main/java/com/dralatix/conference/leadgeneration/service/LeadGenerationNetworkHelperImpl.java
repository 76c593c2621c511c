package com.dralatix.conference.leadgeneration.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class LeadGenerationNetworkHelperImpl {
}
