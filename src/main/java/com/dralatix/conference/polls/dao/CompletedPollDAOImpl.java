/*
 * Supplies the record factories that CompletedPollDAO leaves abstract. Each one wraps the matching
 * QMCompletedPoll constructor with this DAO's database context, so every record it builds is a
 * poll completion bound to CompletedPolls.
 */
package com.dralatix.conference.polls.dao;

import android.database.Cursor;

import com.dralatix.conference.polls.model.QMCompletedPoll;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class CompletedPollDAOImpl extends CompletedPollDAO {

    public CompletedPollDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMCompletedPoll init() {
        // Empty record, not yet read from or written to the database.
        return new QMCompletedPoll(getDbContext());
    }

    @Override
    public QMCompletedPoll init(Cursor cursor) {
        return new QMCompletedPoll(getDbContext(), cursor);
    }

    @Override
    public QMCompletedPoll init(Cursor cursor, int position) {
        return new QMCompletedPoll(getDbContext(), cursor, position);
    }

    @Override
    public QMCompletedPoll init(String objectId) {
        // Loads by the record's string object id.
        return new QMCompletedPoll(getDbContext(), objectId);
    }

    @Override
    public QMCompletedPoll init(long id) {
        // Loads by the numeric row id.
        return new QMCompletedPoll(getDbContext(), id);
    }
}
