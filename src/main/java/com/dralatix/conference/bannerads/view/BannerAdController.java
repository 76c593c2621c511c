package com.dralatix.conference.bannerads.view;

/**
 * Rotates the event's banner ads in an image view.
 */
public interface BannerAdController {

    /**
     * True when the event has at least one banner ad.
     */
    boolean hasBannersToLoad();

    void startRotate();

    void stopRotate();
}
