/*
 * Completes the completed-survey DAO: each init variant builds a QMCompletedSurvey on this DAO's
 * database context, either empty or from a cursor row, a cursor position, an object id or a row
 * id. markCompleted in the base class depends on init() for the row it saves.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class CompletedSurveyDAOImpl extends CompletedSurveyDAO {

    public CompletedSurveyDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMCompletedSurvey init() {
        // A new, unsaved row, which markCompleted fills and saves.
        return new QMCompletedSurvey(getDbContext());
    }

    @Override
    public QMCompletedSurvey init(Cursor cursor) {
        return new QMCompletedSurvey(getDbContext(), cursor);
    }

    @Override
    public QMCompletedSurvey init(Cursor cursor, int position) {
        return new QMCompletedSurvey(getDbContext(), cursor, position);
    }

    @Override
    public QMCompletedSurvey init(String objectId) {
        return new QMCompletedSurvey(getDbContext(), objectId);
    }

    @Override
    public QMCompletedSurvey init(long id) {
        return new QMCompletedSurvey(getDbContext(), id);
    }
}
