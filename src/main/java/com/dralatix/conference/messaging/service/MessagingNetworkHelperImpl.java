package com.dralatix.conference.messaging.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class MessagingNetworkHelperImpl {
}
