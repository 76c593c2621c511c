/*
 * Reads speaker rows from the Speakers table of ConferenceDB through QMDatabaseQuery. The init
 * overloads wrap a new QMSpeaker around the DAO's database context, built from nothing, a cursor
 * row, a cursor position, an object id or a row id. The listing, the name search and the
 * per-session lookup all return only rows with qmActive 1. All three sort case-insensitively by
 * last name, then first name.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.categories.dao.CursorTextFilter;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for ConferenceDB.Speakers. Lists hold active rows only.
 */
public class SpeakerDAO extends QMBaseDAO<QMSpeaker> {

    public static final String TABLE = QMSpeaker.TABLE_NAME;

    public SpeakerDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMSpeaker init() {
        return new QMSpeaker(getDbContext());
    }

    @Override
    public QMSpeaker init(Cursor cursor) {
        return new QMSpeaker(getDbContext(), cursor);
    }

    @Override
    public QMSpeaker init(Cursor cursor, int position) {
        return new QMSpeaker(getDbContext(), cursor, position);
    }

    @Override
    public QMSpeaker init(String objectId) {
        return new QMSpeaker(getDbContext(), objectId);
    }

    @Override
    public QMSpeaker init(long id) {
        return new QMSpeaker(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        // Runs a new query on each call, so each caller gets its own cursor.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(TABLE)
                .setWhereClause("qmActive", "1")
                .setOrderBy(getSortColumns())
                .execute();
    }

    /**
     * Active rows whose first name, last name or company contain the text (any case), in listing order.
     */
    public Cursor getSpeakersByName(String text) {
        // Filters the full listing cursor instead of building a query from the text, so matches
        // keep the listing order.
        return CursorTextFilter.filter(getListingData(), text, "firstName", "lastName", "company");
    }

    /**
     * Columns a cursor needs to be read as rows of this table (QMCategorizedComponentHelper tells
     * content from category rows with it).
     */
    @Override
    public String[] getColumnNames() {
        return new String[]{ "_id", "speakerId", "firstName", "lastName" };
    }

    public String[] getSortColumns() {
        // Lower-cased so that "adams" sorts before "Zane" instead of after every capitalised name.
        return new String[]{ QMDatabaseQuery.lowerFunction("lastName"), QMDatabaseQuery.lowerFunction("firstName") };
    }

    /**
     * Active speakers of one session, through EventSpeakerLinks.
     */
    public Cursor getSpeakersByEventId(String eventId) {
        // DISTINCT collapses a speaker linked twice to the same event into one row. Both the link
        // and the speaker must be active to appear.
        return new QMDatabaseQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom(TABLE)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventSpeakerLinks", "speakerId", "speakerId")
                .setWhereClause("EventSpeakerLinks", "eventId", eventId)
                .setWhereClause("EventSpeakerLinks", "qmActive", "1")
                .setWhereClause(TABLE, "qmActive", "1")
                .setOrderBy(getSortColumns())
                .execute();
    }

}
