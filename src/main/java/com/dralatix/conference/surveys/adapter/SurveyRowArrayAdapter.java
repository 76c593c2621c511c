/*
 * Binds one survey or poll per row from a list of SurveyInfo: its title, the title of its session
 * looked up through EventDAO, and a completed label. The subtitle and status views are set to GONE
 * when they have nothing to show, so rows without a session or with unanswered surveys collapse
 * those lines. The attendee id is only stored for getAttendeeId, and completion comes from
 * SurveyInfo.
 */
package com.dralatix.conference.surveys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.surveys.view.SurveyInfo;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Survey and poll rows: title, the session it belongs to (if any) and "completed" once the
 * attendee answered it.
 */
public class SurveyRowArrayAdapter extends QMArrayAdapter<SurveyInfo> {

    private final EventDAO mEventDAO;
    private final String mAttendeeId;

    public SurveyRowArrayAdapter(Context context, QMQuickEvent quickEvent, EventDAO eventDAO, int rowLayout,
                                 ArrayList<SurveyInfo> data, String attendeeId) {
        super(context, quickEvent, rowLayout, data);
        mEventDAO = eventDAO;
        mAttendeeId = attendeeId;
    }

    public String getAttendeeId() {
        return mAttendeeId;
    }

    @Override
    protected void bindViews(View view, int position) {
        SurveyInfo info = (SurveyInfo) getItem(position);
        TextView title = (TextView) view.findViewById(R.id.surveyRowTitle);
        TextView subtitle = (TextView) view.findViewById(R.id.surveyRowSubtitle);
        TextView status = (TextView) view.findViewById(R.id.surveyRowStatus);

        TextUtility.setText(title, info.getTitle());
        TextUtility.setTextStylePrimary(title, styleSheet);

        String sessionTitle = null;
        // getSurveySession() must not be null; a null or empty event id means the survey has no
        // session.
        String eventId = info.getSurveySession().getEventId();
        if (mEventDAO != null && !TextUtils.isEmpty(eventId)) {
            // The event is checked with exists() because the code uses the returned object without
            // a null check, so an id without a row still yields an object.
            QMEvent event = mEventDAO.init(eventId);
            if (event.exists()) {
                sessionTitle = event.getTitle();
            }
            // Released after reading, whether or not the row existed.
            event.invalidate();
        }
        TextUtility.setText(subtitle, sessionTitle == null ? "" : sessionTitle);
        // With no session title, the subtitle is hidden rather than left as an empty line.
        TextUtility.setViewVisibility(subtitle, sessionTitle == null ? View.GONE : View.VISIBLE);

        boolean completed = info.isCompleted();
        // Polls and surveys use separate localized labels, both falling back to Completed.
        String completedText = info.isPoll() ? L.getString(L.LABEL_POLL_COMPLETE, "Completed")
                : L.getString(L.LABEL_SURVEY_COMPLETE, "Completed");
        TextUtility.setText(status, completed ? completedText : "");
        TextUtility.setViewVisibility(status, completed ? View.VISIBLE : View.GONE);
    }
}
