/*
 * Binds attendee rows and groups them under last-name initials. bindContents builds a QMAttendee
 * from the cursor, tags the view with its id and fills the name and company. styleContents then
 * styles those same two views, which are kept in fields for it, so per row the two must run in
 * that order. Headers come from reading lastName at a position, and filtering runs a name search
 * and reports its count.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

/**
 * Attendee rows: full name and company, grouped by the last name's first letter (when headers are
 * shown).
 */
public class AttendeeRowCursorAdapter extends QMCursorAdapter {

    public static final int SEARCH_NAME = 5;

    protected AttendeeDAO mAttendeeDAO;
    protected QMAttendeesComponent mAttendeesComponent;
    protected boolean mShowHeader;
    protected TextView mNameView;
    protected TextView mCompanyView;

    public AttendeeRowCursorAdapter(Context context, AttendeeDAO attendeeDAO, QMStyleSheet styleSheet, QMAttendeesComponent attendeesComponent, Cursor c, int rowLayout, boolean showHeader) {
        super(context, styleSheet, c, rowLayout, true);
        mAttendeeDAO = attendeeDAO;
        mAttendeesComponent = attendeesComponent;
        mShowHeader = showHeader;
    }

    @Override
    protected void bindContents(View rowView, Context context, Cursor cursor) {
        QMAttendee attendee = mAttendeeDAO.init(cursor);
        rowView.setTag(attendee.getId());
        mNameView = (TextView) rowView.findViewById(R.id.attendeeRowName);
        mCompanyView = (TextView) rowView.findViewById(R.id.attendeeRowCompany);
        TextUtility.setText(mNameView, attendee.getFullName());
        String company = attendee.getCompany();
        if (mCompanyView != null) {
            mCompanyView.setText(company == null ? "" : company);
            TextUtility.setViewVisibility(mCompanyView, TextUtils.isEmpty(company) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void styleContents() {
        if (mNameView != null) {
            TextUtility.setTextStylePrimary(mNameView, styleSheet);
        }
        if (mCompanyView != null) {
            mCompanyView.setTextColor(styleSheet.getSecondaryColor());
        }
    }

    @Override
    public long getHeaderId(int position) {
        String letter = getHeaderViewText(position);
        // The header id is the hash of the header letter, so adjacent rows with the same initial
        // share one header. No header text gives 0, the same id as the base's single section.
        return letter == null ? 0 : letter.hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        if (!mShowHeader) {
            return null;
        }
        Cursor cursor = getCursor();
        // This moves the shared cursor, and the base's bindView moves it back to the bound row
        // afterwards.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        int index = cursor.getColumnIndex(QMAttendee.LastName);
        String lastName = index < 0 ? null : cursor.getString(index);
        // A last name of "smith" gives "S", and a null or empty last name goes under "#".
        return TextUtils.isEmpty(lastName) ? "#" : lastName.substring(0, 1).toUpperCase();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A provider set by the caller replaces the name search, and in that case no count is
        // sent.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        Cursor c = mAttendeeDAO.getAttendeesByName(constraint == null ? "" : constraint.toString());
        // The count goes to the search handler as arg1 of MESSAGE_SEARCH_RESULT_COUNT, and a null
        // cursor reports 0.
        sendMessageHandle(c == null ? 0 : c.getCount());
        return c;
    }
}
