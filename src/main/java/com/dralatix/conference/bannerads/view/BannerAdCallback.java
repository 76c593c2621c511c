package com.dralatix.conference.bannerads.view;

/**
 * Screen showing banner ads: told of each banner shown, and names the analytics source of a click.
 */
public interface BannerAdCallback {

    void onBannerAdChange(String bannerId);

    /**
     * Analytics source reported with a banner click; null or empty means "HomeView".
     */
    String getOnBannerAdClickAnalyticsEvent();
}
