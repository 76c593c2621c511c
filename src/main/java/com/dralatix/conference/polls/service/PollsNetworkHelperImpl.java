package com.dralatix.conference.polls.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class PollsNetworkHelperImpl {
}
