package com.dralatix.conference.core.user;

/**
 * The event's logged-in user.
 */
public interface QMUserManager {

    String getUserAttendeeId();

    String getUserAuthenticationToken();
}
