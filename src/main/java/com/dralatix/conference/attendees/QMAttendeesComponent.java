/*
 * Plugs attendees into the categorized-list base. setup must run first, since it creates the
 * AttendeeDAO that the listing cursor, list adapter, entity DAO and detail texts all use. The base
 * gets a category DAO over attendee links, universal-search slot 3 and the attendees_row layout.
 * getDetailTexts loads one attendee by row id and returns the name, a title-and-company line and
 * the email, or null when no such row exists.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendees.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.attendees.category.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.categories.QMCategorizedListComponentBase;
import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

/**
 * Attendees: list of attendees, attendee details, search in the universal search's attendees
 * section; categories when configured (see QMCategorizedListComponentBase). The registry builds
 * QMCategorizedAttendeesComponent for the name "Attendees".
 */
public class QMAttendeesComponent extends QMCategorizedListComponentBase {

    public static final int UNIVERSAL_SEARCH_INDEX = 3;

    /**
     * Null until setup runs, and every method that reads it assumes setup has been called.
     */
    private AttendeeDAO attendeeDAO;

    public QMAttendeesComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Attendees";
    }

    @Override
    public void setup(Context ctx) {
        attendeeDAO = new AttendeeDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public AttendeeDAO getQPAttendeeDAO() {
        return attendeeDAO;
    }

    @Override
    protected CategoryDAOImpl createCategoryDAO(boolean shouldHideEmptyCategories, boolean shouldUseNestedCategories) {
        return new AttendeeCategoryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), shouldHideEmptyCategories, shouldUseNestedCategories);
    }

    @Override
    protected QMBaseDAO getEntityDAO() {
        return attendeeDAO;
    }

    @Override
    protected int getUniversalSearchIndex() {
        return UNIVERSAL_SEARCH_INDEX;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return attendeeDAO.getListingData();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
        // The final true turns on the adapter's last-name letter headers.
        return new AttendeeRowCursorAdapter(ctx, attendeeDAO, getQMQuickEvent().getStyleSheet(), this, listData, getListRowLayout(), true);
    }

    @Override
    public int getListRowLayout() {
        return R.layout.attendees_row;
    }

    @Override
    public String[] getDetailTexts(Context context, long rowId) {
        QMAttendee attendee = attendeeDAO.init(rowId);
        String[] texts = null;
        if (attendee.exists()) {
            String subtitle = attendee.getTitle();
            String company = attendee.getCompany();
            if (company != null && company.length() > 0) {
                // Title and company are joined by a line break when both are present, and either
                // one is used alone otherwise. For example, an empty title with company set gives
                // just the company.
                subtitle = (subtitle == null || subtitle.length() == 0) ? company : subtitle + "\n" + company;
            }
            texts = new String[]{attendee.getFullName(), subtitle, attendee.getEmail()};
        }
        // Invalidated whether or not the row existed, which releases its data once the texts have
        // been copied out.
        attendee.invalidate();
        return texts;
    }
}
