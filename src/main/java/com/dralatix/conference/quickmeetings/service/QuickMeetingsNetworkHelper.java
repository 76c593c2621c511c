package com.dralatix.conference.quickmeetings.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Meetings an attendee sets up with other attendees.
 */
public interface QuickMeetingsNetworkHelper {

    /**
     * RPC "createQuickMeeting" [authToken, title, location, startTime, endTime, attendeeIds]; the result is the JSON text of the new meeting.
     */
    void createQuickMeeting(QMCallback<String> callback, String title, String location, long startTime, long endTime, ArrayList<String> attendeeIds);

    /**
     * RPC "deleteQuickMeeting" [authToken, meetingId].
     */
    void deleteQuickMeeting(QMCallback<Boolean> callback, String meetingId);
}
