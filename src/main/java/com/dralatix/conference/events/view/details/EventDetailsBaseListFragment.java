/*
 * Template for the list tabs of the session details screen. initData finds the session by the row
 * id in the "ID" argument, using the Events component's DAO. setupFragment wires the list, its
 * empty view and the row click. bindContents closes any previous cursor, asks the subclass's
 * loadCursor for rows keyed by the session's eventId, and sets an adapter from createAdapter, or
 * none. createAdapter is only ever given a non-null cursor, and the cursor and session are
 * released in onDestroy.
 */
package com.dralatix.conference.events.view.details;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.saa.sfo15.R;

/**
 * A tab of the session details screen listing rows tied to the session (argument "ID" = session
 * row id). A row click starts the intent the subclass gives for it.
 */
public abstract class EventDetailsBaseListFragment extends QMFragment {

    /**
     * Null when the arguments, the Events component or the row are missing; the list then gets no
     * adapter and shows its empty view.
     */
    protected QMEvent mEvent;
    protected ListView mListView;
    /**
     * Owned by this fragment: it is closed before being replaced and again in onDestroy.
     */
    protected Cursor mCursor;

    /**
     * Rows of the tab for the session, or null when the needed component is missing.
     */
    protected abstract Cursor loadCursor(String eventId);

    protected abstract ListAdapter createAdapter(Cursor cursor);

    protected abstract Intent getRowIntent(int position, long id);

    @Override
    protected int getLayoutResource() {
        return R.layout.event_details_list;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // The instanceof check guards the cast, so an entry of another type under that name counts
        // as no Events component.
        QMEventsComponent events = getComponent(QMEventsComponent.getComponentName()) instanceof QMEventsComponent
                ? (QMEventsComponent) getComponent(QMEventsComponent.getComponentName()) : null;
        if (args != null && events != null) {
            QMEvent event = events.getEventDAO().init(args.getLong("ID", -1));
            if (event.exists()) {
                mEvent = event;
            } else {
                // A lookup that found no row is released at once, because it is never stored in
                // mEvent.
                event.invalidate();
            }
        }
    }

    protected QMComponent getComponent(String name) {
        // Null when there is no quick event or no component with that name.
        return qmQuickEvent == null ? null : qmQuickEvent.getQMComponentsByName().get(name);
    }

    @Override
    protected void setupFragment(View view) {
        mListView = (ListView) view.findViewById(R.id.eventDetailsList);
        // The empty view is shown whenever the list has no adapter or no rows.
        mListView.setEmptyView(view.findViewById(R.id.eventDetailsListEmpty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = getRowIntent(position, id);
                // Subclasses may return null, and that click is then ignored.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void bindContents() {
        // The old cursor is closed before a reload so repeated binds do not leave it open; the
        // adapter using it is replaced below.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        if (mEvent != null) {
            mCursor = loadCursor(mEvent.getEventId());
        }
        // A null cursor leaves the list with no adapter.
        mListView.setAdapter(mCursor == null ? null : createAdapter(mCursor));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }
        if (mEvent != null) {
            mEvent.invalidate();
        }
    }
}
