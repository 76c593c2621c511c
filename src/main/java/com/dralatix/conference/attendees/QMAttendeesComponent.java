package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.categories.QMEntityDetailsProvider;
import com.dralatix.conference.categories.QMListComponentBase;
import com.dralatix.conference.categories.view.EntityDetailsActivity;
import com.dralatix.conference.search.view.UniversalSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

/**
 * Attendees: list of attendees, attendee details, search in the universal search's attendees
 * section. The registry builds QMCategorizedAttendeesComponent for the name "Attendees".
 */
public class QMAttendeesComponent extends QMListComponentBase implements QMEntityDetailsProvider {

    public static final int UNIVERSAL_SEARCH_INDEX = 3;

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
    public Intent getDetailIntent(Context ctx, QMObject object) {
        Intent intent = buildIntent(ctx, EntityDetailsActivity.class);
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS, ctx.getString(R.string.LABEL_DETAILS)));
        if (object != null) {
            intent.putExtra("ID", object.getId());
        }
        return intent;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = buildIntent(ctx, UniversalSearchActivity.class);
        intent.putExtra(QMBundleKeys.SEARCH_INDEX, UNIVERSAL_SEARCH_INDEX);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return attendeeDAO.getListingData();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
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
                subtitle = (subtitle == null || subtitle.length() == 0) ? company : subtitle + "\n" + company;
            }
            texts = new String[]{attendee.getFullName(), subtitle, attendee.getEmail()};
        }
        attendee.invalidate();
        return texts;
    }
}
