package com.dralatix.conference.quickmeetings.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class QuickMeetingsNetworkHelperImpl {
}
