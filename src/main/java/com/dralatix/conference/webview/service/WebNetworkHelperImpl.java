package com.dralatix.conference.webview.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class WebNetworkHelperImpl {
}
