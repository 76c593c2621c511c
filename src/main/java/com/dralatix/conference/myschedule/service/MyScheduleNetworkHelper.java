package com.dralatix.conference.myschedule.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * The attendee's own schedule of sessions.
 */
public interface MyScheduleNetworkHelper {

    /**
     * RPC "addMySchedule" [authToken, eventId].
     */
    void addToMySchedule(QMCallback<Boolean> callback, String eventId);

    /**
     * RPC "deleteMySchedule" [authToken, eventId].
     */
    void deleteFromMySchedule(QMCallback<Boolean> callback, String eventId);

    /**
     * RPC "getMySchedule" [authToken, lastVintage]; the result is the JSON text of the schedule entries changed since then.
     */
    void getMySchedule(QMCallback<String> callback, String lastVintage);
}
