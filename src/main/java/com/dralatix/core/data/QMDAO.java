package com.dralatix.core.data;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Data access for one model type T: builds T from nothing, a cursor row, an object id or a row id,
 * and lists rows.
 */
public interface QMDAO<T> {

    /** A new, unsaved object. */
    T init();

    /** The cursor's current row. */
    T init(Cursor cursor);

    /** The cursor's row at position. */
    T init(Cursor cursor, int position);

    /** The row with this object id. */
    T init(String objectId);

    /** The row with this _id. */
    T init(long _id);

    /** The default listing; the caller closes the cursor. */
    Cursor getListingData();

    ArrayList<T> convertToList(Cursor cursor);
}
