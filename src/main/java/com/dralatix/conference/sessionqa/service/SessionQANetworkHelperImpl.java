package com.dralatix.conference.sessionqa.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class SessionQANetworkHelperImpl {
}
