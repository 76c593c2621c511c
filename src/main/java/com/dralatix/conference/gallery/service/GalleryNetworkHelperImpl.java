package com.dralatix.conference.gallery.service;

/**
 * Named in NetworkManagerModule's injects list; nothing in this build calls its RPCs.
 */
public class GalleryNetworkHelperImpl {
}
