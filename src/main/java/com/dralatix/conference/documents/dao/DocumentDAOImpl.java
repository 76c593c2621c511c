/*
 * Reads documents from the Documents table of the ConferenceDB database and builds QMDocument
 * objects from a cursor, a cursor position, an app object id or an internal id. The listing, title
 * search and event lookup keep only active, published rows in one shared order: category order,
 * category name, sort order, then title.
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class DocumentDAOImpl extends DocumentDAO {

	public DocumentDAOImpl(QMContext ctx, QMLocaleAccessor localeAccessor) {
		super(ctx, localeAccessor);
	}

	@Override
	public QMDocument init() {
		return new QMDocument(getDbContext());
	}

	@Override
	public QMDocument init(Cursor cursor) {
		return new QMDocument(getDbContext(), cursor);
	}
	
	@Override
	public QMDocument init(Cursor cursor, int position) {
		// Reads the row at the given position rather than the cursor's current row, which the row
		// adapter's header methods rely on.
		return new QMDocument(getDbContext(), cursor, position);
	}
	
	@Override
	public QMDocument init(String appObjectID) {
		return new QMDocument(getDbContext(), appObjectID);
	}
	
	@Override
	public QMDocument init(long internalId) {
		return new QMDocument(getDbContext(), internalId);
	}
	
	@Override
	public Cursor getListingData() {
		return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
		.setSelect("*")
		.setFrom("Documents")
		.setWhereClause("qmActive", "1")
		.setWhereClause("publish", "1")
		.setOrderBy(new String[]{ "categoryTypeOrder", "categoryType", "sortOrder", "title" })
		.execute();
	}
	
	@Override
	public Cursor getDocumentsByTitle(String title) {
		// escape single quotes so the search text cannot break out of the SQL literal
		String escapedTitle = title == null ? null : title.replace("'", "''");
		// The title is matched anywhere: for "plan" the filter becomes title like '%plan%', since
		// %% is how String.format writes a literal percent sign.
		return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Documents")
				.setWhere(String.format("title like '%%%s%%' and qmActive=1 and publish='1'", escapedTitle))
				.setOrderBy(new String[]{ "categoryTypeOrder", "categoryType", "sortOrder", "title" })
				.execute();
	}
	
	@Override
	public Cursor getDocumentsByEventId(String eventAppId) {
		return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
		.setSelect("*")
		.setFrom("Documents")
		.setWhereClause("qmActive", "1")
		.setWhereClause("publish", "1")
		.setWhereClause("eventId", eventAppId)
		.setOrderBy(new String[]{ "categoryTypeOrder", "categoryType", "sortOrder", "title" })
		.execute();
	}

	@Override
	public Cursor getDocumentsByExhibitorId(String exhibitorId) {
		// Exhibitor documents come through an inner join with ExhibitorDocumentLinks on documentId
		// and, unlike the other queries, have no ORDER BY, so their order is left to the database.
		return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
		.setSelect("*")
		.setFrom("Documents")
		.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ExhibitorDocumentLinks", "documentId")
		.setWhereClause("qmActive", "1")
		.setWhereClause("publish", "1")
		.setWhereClause("exhibitorId", exhibitorId)
		.execute();
	}
}
