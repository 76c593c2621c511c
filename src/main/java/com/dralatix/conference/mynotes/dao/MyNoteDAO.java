/*
 * Declares the note-specific operations that a QMMyNote data-access object adds to the base DAO.
 * These are: building a note linked to an attendee and an object, mapping a FROM_TYPE to the
 * linked object's table and id column, returning note cursors for an attendee, and producing a
 * header label for a note.
 */
package com.dralatix.conference.mynotes.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.FROM_TYPE;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyNoteDAO extends QMBaseDAO<QMMyNote> {

    public MyNoteDAO(QMContext context, QMLocaleAccessor localer) {
        super(context, localer);
    }

    public abstract QMMyNote init(String attendeeId, String objectId, FROM_TYPE type, String myNote);

    /**
     * Same as the FROM_TYPE overload, except the implementation derives the type from the
     * component the note was taken in.
     */
    public abstract QMMyNote init(String attendeeId, String objectId, QMComponentBase component, String myNote);

    public abstract String getObjectIdFromType(FROM_TYPE type);

    public abstract Cursor getListingDataForAttendee(String attendeeId, FROM_TYPE type);

    public abstract Cursor getListingDataForAttendeeAndObject(String attendeeId, String objId, FROM_TYPE type);

    public abstract String getTableFromType(FROM_TYPE type);

    public abstract String getHeaderText(Context context, QMComponentBase component, QMMyNote myNote);

}
