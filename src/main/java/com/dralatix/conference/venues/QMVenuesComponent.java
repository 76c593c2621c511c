/*
 * Holds the VenueDAO that session rows use for venue names. setup creates the DAO and getVenueDAO
 * hands it out. Every screen getter returns null.
 */
package com.dralatix.conference.venues;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Venues: supplies venue names to session rows. It has no screens of its own.
 */
public class QMVenuesComponent extends QMComponentBase {

    /**
     * Null until setup runs.
     */
    private VenueDAO venueDAO;

    public QMVenuesComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Venues";
    }

    @Override
    public void setup(Context ctx) {
        // Built from the event's context and locale manager, which VenueDAO turns into a database
        // context for each query.
        venueDAO = new VenueDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public VenueDAO getVenueDAO() {
        // Returns null if called before setup.
        return venueDAO;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        // The caller gets null, and this warning is the only trace of the request.
        QL.with(this).w("Venues has no main view");
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        return null;
    }
}
