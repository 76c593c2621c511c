/*
 * Lists the speakers of one session inside the session details screen. The base list class
 * supplies the event id and calls the three overrides: loadCursor fetches the speaker rows,
 * createAdapter renders them with the shared speaker row layout, and getRowIntent opens the tapped
 * speaker's detail screen.
 */
package com.dralatix.conference.events.view.details;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.adapter.SpeakerRowCursorAdapter;
import com.dralatix.saa.sfo15.R;

/**
 * Speakers tab of the session details: the session's speakers; a row opens the speaker.
 */
public class EventDetailsSpeakersFragment extends EventDetailsBaseListFragment {

    public static EventDetailsSpeakersFragment newInstance(Bundle args) {
        EventDetailsSpeakersFragment fragment = new EventDetailsSpeakersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private QMSpeakersComponent getSpeakersComponent() {
        return (QMSpeakersComponent) getComponent(QMSpeakersComponent.getComponentName());
    }

    @Override
    protected Cursor loadCursor(String eventId) {
        QMSpeakersComponent speakers = getSpeakersComponent();
        // Returns null instead of a cursor when the speakers component is not registered.
        return speakers == null ? null : speakers.getSpeakerDAO().getSpeakersByEventId(eventId);
    }

    @Override
    protected ListAdapter createAdapter(Cursor cursor) {
        // Reuses the speakers component's row adapter and image context, so rows look the same as
        // in the main speakers list.
        return new SpeakerRowCursorAdapter(mContext, qmQuickEvent.getQPicContext(), qmQuickEvent.getStyleSheet(), getSpeakersComponent(), cursor, R.layout.speakers_row);
    }

    @Override
    protected Intent getRowIntent(int position, long id) {
        // The tapped row's id is passed as "ID" to the speaker detail screen.
        Intent intent = getSpeakersComponent().getDetailIntent(mContext, null);
        intent.putExtra("ID", id);
        return intent;
    }
}
