package com.dralatix.conference.quickmeetings.view.details;

import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

/**
 * Screen for a new quick meeting. Only its injection target is in this app (MultiEventManagerModule).
 */
public class NewQuickMeetingActivity extends QMActionBarFragmentActivity {

    @Inject
    QMMultiEventManager mMultiEventManager;

    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
    }
}
