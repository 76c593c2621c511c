/*
 * Binds session rows from a cursor and groups them under day headers. bindContents wraps the
 * current row in a QMEvent, then sets the title, a time range built by getTimeText and a place
 * that falls back to the venue name. styleContents colours the views found by the most recent
 * bind. Header ids and texts both come from the eventDate column at a position, so rows with the
 * same date share a header; this works because the listing query sorts by eventDate first.
 * Filtering uses a FilterQueryProvider when one is set and otherwise the DAO's title search.
 */
package com.dralatix.conference.events.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

/**
 * Session rows: title, time (optionally with the day) and place. Rows are grouped by day.
 */
public class EventRowCursorAdapter extends QMCursorAdapter {

    public static final int SEARCH_TITLE = 0;

    protected EventDAO mEventDAO;
    protected VenueDAO mVenueDAO;
    /**
     * False by default, so list rows show times only.
     */
    protected boolean mShowDate = false;
    /**
     * These view fields are overwritten on every bind and hold the views of the last row bound,
     * which styleContents styles.
     */
    protected TextView mTitleView;
    protected TextView mTimeView;
    protected TextView mLocationView;

    public EventRowCursorAdapter(Context context, QMStyleSheet styleSheet, EventDAO eventDAO, VenueDAO venueDAO, Cursor c, int rowLayout) {
        super(context, styleSheet, c, rowLayout, true);
        mEventDAO = eventDAO;
        mVenueDAO = venueDAO;
    }

    /**
     * With the date shown, the day is written before the times (search results mix days).
     */
    public void setShowDate(boolean showDate) {
        mShowDate = showDate;
    }

    @Override
    protected void bindContents(View rowView, Context context, Cursor cursor) {
        QMEvent event = mEventDAO.init(cursor);
        // The row view is tagged with the session's numeric row id.
        rowView.setTag(event.getId());

        mTitleView = (TextView) rowView.findViewById(R.id.eventRowTitle);
        mTimeView = (TextView) rowView.findViewById(R.id.eventRowTime);
        mLocationView = (TextView) rowView.findViewById(R.id.eventRowLocation);

        TextUtility.setText(mTitleView, event.getTitle());
        TextUtility.setText(mTimeView, getTimeText(event));

        String place = event.getLocation();
        // The session's own location text wins; the venue name is looked up only when that is
        // empty and a venue DAO exists.
        if (TextUtils.isEmpty(place) && mVenueDAO != null) {
            place = mVenueDAO.getVenueName(event.getVenueId());
        }
        // Checked because the row layout may lack a location view; with no place the view is
        // hidden.
        if (mLocationView != null) {
            mLocationView.setText(place == null ? "" : place);
            TextUtility.setViewVisibility(mLocationView, TextUtils.isEmpty(place) ? View.GONE : View.VISIBLE);
        }
    }

    protected String getTimeText(QMEvent event) {
        // Example: start "9:30:00" and end "10:15:00" give "9:30 - 10:15"; with dates shown and a
        // date text D the result is "D  9:30 - 10:15", with two spaces. A null end leaves only the
        // start, while a null start with an end gives " - 10:15".
        String time = shortTime(event.getStartTime());
        String end = shortTime(event.getEndTime());
        if (!TextUtils.isEmpty(end)) {
            time = time + " - " + end;
        }
        if (mShowDate && !TextUtils.isEmpty(event.getEventDate())) {
            time = event.getEventDate() + "  " + time;
        }
        return time;
    }

    /**
     * "9:30:00" → "9:30".
     */
    private String shortTime(String time) {
        if (time == null) {
            return "";
        }
        String[] parts = time.split(":");
        // Keeps the first two colon-separated parts, so "9:30" stays "9:30", and text without a
        // colon is returned unchanged.
        return parts.length >= 2 ? parts[0] + ":" + parts[1] : time;
    }

    @Override
    protected void styleContents() {
        if (mTitleView != null) {
            TextUtility.setTextStylePrimary(mTitleView, styleSheet);
        }
        if (mTimeView != null) {
            mTimeView.setTextColor(styleSheet.getSecondaryColor());
        }
        if (mLocationView != null) {
            mLocationView.setTextColor(styleSheet.getTertiaryColor());
        }
    }

    @Override
    public long getHeaderId(int position) {
        String day = getDay(position);
        // The day text's hashCode serves as the header id, so equal dates get equal ids; a missing
        // day gives 0.
        return day == null ? 0 : day.hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        return getDay(position);
    }

    private String getDay(int position) {
        Cursor cursor = getCursor();
        // Returns null when there is no cursor or the position cannot be reached; the shared
        // cursor is left moved to that position.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        int index = cursor.getColumnIndex(QMEvent.EventDate);
        // Null when the cursor has no eventDate column.
        return index < 0 ? null : cursor.getString(index);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A FilterQueryProvider set on the adapter takes over from the built-in title search.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        // A null constraint searches with "", and the row count sent to sendMessageHandle is 0
        // when the cursor is null.
        Cursor c = mEventDAO.getEventsByTitle(constraint == null ? "" : constraint.toString());
        sendMessageHandle(c == null ? 0 : c.getCount());
        return c;
    }
}
