/*
 * Registers the banner-ads component with the event and hands out its banner DAO. Every screen and
 * intent hook returns null, and setup and refresh do nothing, so the component supplies data only.
 * The DAO is built on the first getBannerAdDAO call from the event's context and locale accessor.
 * tearDown drops it, so a later call builds a fresh one.
 */
package com.dralatix.conference.bannerads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.dao.BannerAdDAOImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Banner and splash ads of the event ("Banner Ads" in application.xml). It has no screen of its
 * own: the splash screens and the event's main screen show its ads.
 */
public class QMBannerAdsComponent extends QMComponentBase {

    /**
     * Null until the first getBannerAdDAO call, and null again after tearDown.
     */
    private BannerAdDAO mBannerAdDAO;

    public QMBannerAdsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    /**
     * Static, so the name can be compared or looked up without an instance of the component.
     */
    public static String getComponentName() {
        return "Banner Ads";
    }

    public BannerAdDAO getBannerAdDAO() {
        if (mBannerAdDAO == null) {
            // The event is read only here, so getQMQuickEvent must return a non-null event by the
            // first call.
            QMQuickEvent event = getQMQuickEvent();
            mBannerAdDAO = new BannerAdDAOImpl(event.getQMContext(), event.getQMLocaleAccessor());
        }
        return mBannerAdDAO;
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void tearDown() {
        // Only the reference is dropped; the next getBannerAdDAO call builds a new DAO.
        mBannerAdDAO = null;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * The screen hooks from here down all return null, because the component has no activity or
     * fragment of its own.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject obj) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
