/*
 * Declares the document flavour of the favourites DAO. Its signatures match MyFavouriteBaseDAO's
 * public methods, so MyDocumentDAOImpl inherits all but the listing and the document-based init.
 */
package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.myfavourites.model.QMMyFavourite;

/**
 * Favourite documents ("My Documents") of an attendee.
 */
public interface MyDocumentDAO {

    Cursor getFavouritesWithTable(String objType, String objTableName, String objIdColumn, String attendeeId);

    QMMyFavourite init(String objectId, String attendeeId, String objType);

    QMMyFavourite init(QMDocument document, String attendeeId, String objType);

    boolean isMyFavouriteInDB(String attendeeId, String objType, String objectId);
}
