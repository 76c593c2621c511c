/*
 * Specialises MyFavouriteBaseDAO for documents by fixing the listing order and keying favourites
 * on the document's documentId.
 */
package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.myfavourites.dao.MyFavouriteBaseDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavourite;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyDocumentDAOImpl extends MyFavouriteBaseDAO implements MyDocumentDAO {

    public MyDocumentDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * Favourite documents sorted like the Documents list.
     */
    @Override
    public Cursor getFavouritesWithTable(String objType, String objTableName, String objIdColumn, String attendeeId) {
        // Both sort columns carry the table prefix because the joined query also involves
        // MyFavourites; rows sort by sortOrder, with ties broken by title.
        return getFavouritesWithTable(objType, objTableName, objIdColumn, attendeeId,
                objTableName + ".sortOrder", objTableName + ".title");
    }

    /**
     * The favourite of the document, keyed by its documentId.
     */
    @Override
    public QMMyFavourite init(QMDocument document, String attendeeId, String objType) {
        // The favourite stores the documentId as its objectId, not the document's row id.
        return init(document.getDocumentId(), attendeeId, objType);
    }
}
