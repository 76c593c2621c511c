package com.dralatix.conference.settings.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class SettingsNetworkHelperImpl {
}
