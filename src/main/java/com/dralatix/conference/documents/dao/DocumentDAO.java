/*
 * Declares document data access: the base DAO handles QMDocument objects, subclasses must supply
 * cursors of documents by title, by event and by exhibitor, and every instance reports the object
 * type name "Document".
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class DocumentDAO extends QMBaseDAO<QMDocument> implements QMObjectTypeNameProvider
{

	public DocumentDAO(QMContext ctx, QMLocaleAccessor localeAccessor)
	{
		super(ctx, localeAccessor);
	}
	
	public abstract Cursor getDocumentsByTitle(String title);

	public abstract Cursor getDocumentsByEventId(String eventId);

	public abstract Cursor getDocumentsByExhibitorId(String exhibitorId);

	@Override
	public String getObjectTypeName()
	{
		return "Document";
	}

}
