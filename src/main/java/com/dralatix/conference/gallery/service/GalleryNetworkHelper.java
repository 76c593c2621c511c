package com.dralatix.conference.gallery.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Photo gallery of the event.
 */
public interface GalleryNetworkHelper {

    /**
     * RPC "getGalleryImages" [authToken, lastVintage]; the result is the JSON text of the images changed since then.
     */
    void getGalleryImages(QMCallback<String> callback, String lastVintage);
}
