package com.dralatix.conference.bannerads.dao;

import android.database.Cursor;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Banner ads of the event (ConferenceDB.BannerAds).
 */
public abstract class BannerAdDAO extends QMBaseDAO<QMBannerAd> {

    public BannerAdDAO(QMContext context, QMLocaleAccessor localeAccessor) {
        super(context, localeAccessor);
    }

    /**
     * Active banners of one banner type, in sort order.
     */
    public abstract Cursor getBannerAdsListByBannerType(String bannerType);
}
