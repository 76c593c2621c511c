/*
 * Declares the data-access contract for an attendee's session check-in rows, on top of the generic
 * base DAO, adding lookups by session and attendee.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.database.Cursor;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MySessionCheckInDAO extends QMBaseDAO<QMMySessionCheckIn>{

    
    public MySessionCheckInDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
		super(qmContext, localeAccessor);
	}

    /**
     * Looks up one check-in by session id and attendee id.
     */
    public abstract QMMySessionCheckIn init(String id, String attendeeId);
    public abstract Cursor getMySessionCheckedInEvents(String attendeeId);
    public abstract boolean hasSessionCheckedInEvents(String attendeeId);
}
