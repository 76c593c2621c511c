package com.dralatix.conference.events.view.details;

import android.os.Bundle;

import com.dralatix.qmactivity.QMWebFragment;

/**
 * Description shown under the session info: the web fragment fed with the description's HTML.
 */
public class EventDetailsDescriptionWebFragment extends QMWebFragment {

    public static EventDetailsDescriptionWebFragment newInstance(Bundle bundle) {
        EventDetailsDescriptionWebFragment fragment = new EventDetailsDescriptionWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
