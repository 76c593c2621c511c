package com.dralatix.conference.myattendees.dao;

import android.database.Cursor;

/**
 * Favourite attendees ("My Attendees") of an attendee.
 */
public interface MyAttendeesDAO {

    Cursor getFavouritesWithTable(String objType, String objTableName, String objIdColumn, String attendeeId);
}
