/*
 * Manages the attendee's schedule entries and provides the list screen for them. setup builds the
 * MyScheduleDAO that every other method uses, so it has to run before them. Adding first looks for
 * an active entry for the session and creates one only when there is none; removing calls
 * inActivate on an existing entry. The list query joins schedule rows to active events. Detail
 * intents and row rendering come from the Events component when it is registered under its name.
 */
package com.dralatix.conference.myschedule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.categories.QMListComponentBase;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.adapter.EventRowCursorAdapter;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;

/**
 * My Schedule: the sessions the signed-in user added (UserInfoDB.MySchedules). Its main screen
 * lists them in time order and opens the session details; sessions are added and removed from
 * the session details screen. Entries marked read-only may not be removed.
 */
public class QMMyScheduleComponent extends QMListComponentBase {

    /**
     * Null until setup runs.
     */
    private MyScheduleDAO myScheduleDAO;

    public QMMyScheduleComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "My Schedule";
    }

    @Override
    public void setup(Context ctx) {
        myScheduleDAO = new MyScheduleDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    public MyScheduleDAO getMyScheduleDAO() {
        return myScheduleDAO;
    }

    private String getAttendeeId() {
        return getQMQuickEvent().getQMUserManager().getUserAttendeeId();
    }

    public boolean isAllowedToDeleteMySchedule(QMMySchedule mySchedule) {
        // A null record, or one that was never stored (exists() false), cannot be deleted.
        return mySchedule != null && mySchedule.exists() && !mySchedule.isReadOnly();
    }

    /**
     * A session can be added, or removed, unless the user's entry for it is read-only.
     */
    public boolean isEventEditableForMySchedule(String eventId) {
        // For a session not yet in the schedule, init returns an empty record, so exists() is
        // false and the session counts as editable.
        QMMySchedule entry = myScheduleDAO.init(eventId, getAttendeeId());
        boolean editable = !entry.exists() || !entry.isReadOnly();
        // The record is only read here, so it is released before returning.
        entry.invalidate();
        return editable;
    }

    /**
     * Adds the session to the user's schedule (no-op when it is already there). The callback gets
     * true, or false with the exception when the row could not be saved.
     */
    public void addToMySchedule(QMEvent event, QMCallback<Boolean> callback) {
        Exception failure = null;
        String attendeeId = getAttendeeId();
        QMMySchedule existing = myScheduleDAO.init(event.getEventId(), attendeeId);
        // Only presence is needed, so the lookup record is released before a new one is created.
        boolean present = existing.exists();
        existing.invalidate();
        // A session already in the schedule is left as it is and still reported as success, with a
        // null exception.
        if (!present) {
            QMMySchedule entry = myScheduleDAO.create(event.getEventId(), attendeeId);
            try {
                entry.save();
            } catch (Exception e) {
                QL.with(this).key(QL.LOG_KEY.SQL).e("Unable to add session to my schedule", e);
                failure = e;
            }
            entry.invalidate();
        }
        if (callback != null) {
            // The callback may be null; the outcome is then only logged on failure.
            callback.done(failure == null, failure);
        }
    }

    /**
     * Removes (inactivates) the entry. The callback gets true, or false with the exception.
     */
    public void deleteFromMySchedule(QMMySchedule mySchedule, QMCallback<Boolean> callback) {
        Exception failure = null;
        try {
            // An entry that does not exist is skipped and reported as success.
            if (mySchedule.exists()) {
                mySchedule.inActivate();
            }
        } catch (Exception e) {
            QL.with(this).key(QL.LOG_KEY.SQL).e("Unable to remove session from my schedule", e);
            failure = e;
        }
        if (callback != null) {
            callback.done(failure == null, failure);
        }
    }

    private QMEventsComponent getEventsComponent() {
        QMComponent events = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
        // Returns null when no component is registered under the Events name or it is of another
        // type; getDetailIntent then returns null and the list adapter gets a null event DAO.
        return events instanceof QMEventsComponent ? (QMEventsComponent) events : null;
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject object) {
        QMEventsComponent events = getEventsComponent();
        return events == null ? null : events.getDetailIntent(ctx, object);
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        return null;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    /**
     * The user's scheduled sessions (ConferenceDB.Events rows) in time order.
     */
    @Override
    public Cursor getListData(Context ctx) {
        // The query runs on UserInfoDB and reaches the events table through the ConferenceDB
        // prefix. Because of the INNER JOIN, a schedule entry whose event is missing or inactive
        // is left out. Rows are sorted by date, then start time, then end time, so two sessions
        // starting together are ordered by which ends first.
        return new QMDatabaseQuery(myScheduleDAO.getDbContext(), "UserInfoDB")
                .setSelect(QMEvent.TABLE_NAME + ".*")
                .setFrom(QMMySchedule.TABLE_NAME)
                .setJoin("INNER JOIN ConferenceDB." + QMEvent.TABLE_NAME + " ON " + QMEvent.TABLE_NAME + ".eventId=" + QMMySchedule.TABLE_NAME + ".objectId")
                .setWhereClause(QMMySchedule.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(QMMySchedule.TABLE_NAME + ".attendeeId", getAttendeeId())
                .setWhereClause(QMEvent.TABLE_NAME + ".qmActive", "1")
                .setOrderBy(QMEvent.TABLE_NAME + ".eventDate", QMEvent.TABLE_NAME + ".startTime", QMEvent.TABLE_NAME + ".endTime")
                .execute();
    }

    @Override
    public QMCursorAdapter getListAdapter(Context ctx, Cursor listData) {
        QMEventsComponent events = getEventsComponent();
        EventRowCursorAdapter adapter = new EventRowCursorAdapter(ctx, getQMQuickEvent().getStyleSheet(),
                events == null ? null : events.getEventDAO(), null, listData, getListRowLayout());
        // The rows show their date, since the list spans sessions from any day.
        adapter.setShowDate(true);
        return adapter;
    }

    @Override
    public int getListRowLayout() {
        return R.layout.events_row;
    }
}
