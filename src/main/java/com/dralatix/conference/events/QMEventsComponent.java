/*
 * Wires the sessions feature into the app. setup creates the EventDAO that the list data, the list
 * adapter and other callers share, so it must run before getListData or getListAdapter, which
 * would otherwise hit a null DAO. The list shows the DAO's time-ordered cursor through
 * EventRowCursorAdapter, which takes venue names from the Venues component when one exists. The
 * detail intent opens the tabbed session screen, and the search intent opens universal search at
 * the sessions section. EVENT_DETAILS_TAB pairs each details tab with the name of the component
 * whose rows it shows.
 */
package com.dralatix.conference.events;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.categories.QMListComponentBase;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.adapter.EventRowCursorAdapter;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.view.details.EventDetailsTabFragmentActivity;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

/**
 * Sessions ("Events"): the session list in time order, the tabbed session details screen, search
 * in the universal search's sessions section.
 */
public class QMEventsComponent extends QMListComponentBase {

    /**
     * Passed as SEARCH_INDEX so universal search opens at the sessions section.
     */
    public static final int UNIVERSAL_SEARCH_INDEX = 1;

    /**
     * Tabs of the session details screen, in display order, each tied to the component whose rows
     * it shows.
     */
    public enum EVENT_DETAILS_TAB {
        info, speakers, surveys, documents;

        /**
         * info falls through to the default and returns the Events component name itself, since
         * that tab shows the session.
         */
        public String getComponentName() {
            switch (this) {
                case speakers:
                    return QMSpeakersComponent.getComponentName();
                case surveys:
                    return QMSurveysComponent.getComponentName();
                case documents:
                    return QMDocumentsComponent.getComponentName();
                default:
                    return QMEventsComponent.getComponentName();
            }
        }
    }

    /**
     * Null until setup runs.
     */
    private EventDAO eventDAO;

    public QMEventsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Events";
    }

    @Override
    public void setup(Context ctx) {
        eventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public EventDAO getEventDAO() {
        return eventDAO;
    }

    /**
     * The session details screen; callers add the session's row id as "ID".
     */
    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        Intent intent = buildIntent(ctx, EventDetailsTabFragmentActivity.class);
        // The screen title is localized, falling back to the bundled LABEL_DETAILS string.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS, ctx.getString(R.string.LABEL_DETAILS)));
        if (object != null) {
            // When an object is given, its numeric row id is added as "ID" here.
            intent.putExtra("ID", object.getId());
        }
        return intent;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = buildIntent(ctx, UniversalSearchActivity.class);
        intent.putExtra(QMBundleKeys.SEARCH_INDEX, UNIVERSAL_SEARCH_INDEX);
        // The flag stops the transition animation when search opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return eventDAO.getListingData();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
        // getVenueDAO may return null; the adapter then shows only each session's own location
        // text.
        return new EventRowCursorAdapter(ctx, getQMQuickEvent().getStyleSheet(), eventDAO, getVenueDAO(), listData, getListRowLayout());
    }

    /**
     * The Venues component's DAO, or null when the event has no Venues component.
     */
    protected VenueDAO getVenueDAO() {
        // Looked up by name in the event's component map; the cast assumes that whatever is stored
        // under that name is a QMVenuesComponent.
        QMVenuesComponent venues = (QMVenuesComponent) getQMQuickEvent().getQMComponentsByName().get(QMVenuesComponent.getComponentName());
        return venues == null ? null : venues.getVenueDAO();
    }

    @Override
    public int getListRowLayout() {
        return R.layout.events_row;
    }
}
