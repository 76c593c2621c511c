/*
 * Builds the header of a session's details screen, showing the title, the day and time, and the
 * place for the session row named by the "ID" argument. initData loads the event through the
 * events component. setupFragment finds the three text views, and bindContents fills them from
 * that event. If no event was loaded, bindContents hides all three views. The loaded event is held
 * in mEvent until onDestroy invalidates it, and styleViews colours the views from the quick
 * event's style sheet.
 */
package com.dralatix.conference.events.view.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

/**
 * Head of the session details: title, day and time, place. Argument "ID" = session row id.
 */
public class EventDetailsInfoFragment extends QMFragment {

    private QMEvent mEvent;
    private TextView mTitleView;
    private TextView mTimeView;
    private TextView mLocationView;

    public static EventDetailsInfoFragment newInstance(Bundle args) {
        EventDetailsInfoFragment fragment = new EventDetailsInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.event_details_info;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // The events component is looked up by name in the quick event's component map, so a
        // missing quick event or a component of another type leaves mEvent null.
        QMComponent component = qmQuickEvent == null ? null : qmQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
        if (args != null && component instanceof QMEventsComponent) {
            // A missing "ID" argument is passed to the DAO as -1.
            QMEvent event = ((QMEventsComponent) component).getEventDAO().init(args.getLong("ID", -1));
            // Only an event whose row exists is kept. Otherwise it is invalidated here, because
            // onDestroy only invalidates what mEvent holds.
            if (event.exists()) {
                mEvent = event;
            } else {
                event.invalidate();
            }
        }
    }

    @Override
    protected void setupFragment(View view) {
        mTitleView = (TextView) view.findViewById(R.id.eventInfoTitle);
        mTimeView = (TextView) view.findViewById(R.id.eventInfoTime);
        mLocationView = (TextView) view.findViewById(R.id.eventInfoLocation);
    }

    @Override
    protected void bindContents() {
        // bindContents relies on setupFragment having set the three views. With no event, every
        // view is hidden instead of showing empty text.
        if (mEvent == null) {
            TextUtility.setViewVisibility(View.GONE, mTitleView, mTimeView, mLocationView);
            return;
        }
        mTitleView.setText(mEvent.getTitle());
        mTimeView.setText(getTimeText());
        String place = mEvent.getLocation();
        // An empty location falls back to the name of the event's venue, when the venues component
        // is registered.
        if (TextUtils.isEmpty(place)) {
            QMComponent venues = qmQuickEvent.getQMComponentsByName().get(QMVenuesComponent.getComponentName());
            if (venues instanceof QMVenuesComponent) {
                place = ((QMVenuesComponent) venues).getVenueDAO().getVenueName(mEvent.getVenueId());
            }
        }
        // A null place is shown as an empty string. The view is then hidden whenever the place,
        // after the venue fallback, is still empty.
        mLocationView.setText(place == null ? "" : place);
        TextUtility.setViewVisibility(mLocationView, TextUtils.isEmpty(place) ? View.GONE : View.VISIBLE);
    }

    private String getTimeText() {
        StringBuilder text = new StringBuilder();
        // Example: date "Mon", start "09:30:00" and end "10:15:00" give "Mon  09:30 - 10:15". With
        // no date and no end, only "09:30" is left.
        if (!TextUtils.isEmpty(mEvent.getEventDate())) {
            text.append(mEvent.getEventDate()).append("  ");
        }
        text.append(shortTime(mEvent.getStartTime()));
        if (!TextUtils.isEmpty(mEvent.getEndTime())) {
            text.append(" - ").append(shortTime(mEvent.getEndTime()));
        }
        // The trim removes leading or trailing spaces left when a part is missing, for example
        // when the start time is null.
        return text.toString().trim();
    }

    private static String shortTime(String time) {
        if (time == null) {
            return "";
        }
        // Keeps only the first two colon-separated fields, so "09:30:00" becomes "09:30". A value
        // without a colon, such as "0930", is returned as it is.
        String[] parts = time.split(":");
        return parts.length >= 2 ? parts[0] + ":" + parts[1] : time;
    }

    @Override
    protected void styleViews() {
        // Styling is skipped when there is no style sheet or when the views have not been set up
        // yet.
        if (qmQuickEvent == null || qmQuickEvent.getStyleSheet() == null || mTitleView == null) {
            return;
        }
        TextUtility.setTextStylePrimary(mTitleView, qmQuickEvent.getStyleSheet());
        mTimeView.setTextColor(qmQuickEvent.getStyleSheet().getSecondaryColor());
        mLocationView.setTextColor(qmQuickEvent.getStyleSheet().getTertiaryColor());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the event kept by initData. Events that did not exist were already invalidated
        // there.
        if (mEvent != null) {
            mEvent.invalidate();
        }
    }
}
