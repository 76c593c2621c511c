package com.dralatix.conference.myschedule.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class MyScheduleNetworkHelperImpl {
}
