package com.dralatix.conference.core.user;

import android.content.Intent;

/**
 * The event's logged-in user.
 */
public interface QMUserManager {

    /**
     * The logged-in attendee's id, or "" when nobody is logged in.
     */
    String getUserAttendeeId();

    /**
     * The token the backend gave at log-on, or "" when nobody is logged in.
     */
    String getUserAuthenticationToken();

    boolean getUserLoggedIn();

    /**
     * The event's log-on screen (extras "snapEventAppId" and "component_id" set).
     */
    Intent getLogOnView();

    /**
     * Keeps the user as the event's logged-in user, replacing any previous one.
     */
    void logIn(String attendeeId, String authenticationToken, String username);

    void logOut();
}
