package com.dralatix.conference.speakouts.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class SpeakOutsNetworkHelperImpl {
}
