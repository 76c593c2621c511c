/*
 * Reuses the completed-survey record for polls. Every constructor forwards unchanged to
 * QMCompletedSurvey, and the only override is getTableName, which reports CompletedPolls instead
 * of the survey table.
 */
package com.dralatix.conference.polls.model;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.core.data.QMDBContext;

/**
 * A poll session the attendee has answered (UserInfoDB.CompletedPolls).
 */
public class QMCompletedPoll extends QMCompletedSurvey {

    /**
     * Also passed by CompletedPollDAO to its base class, so the DAO and the record name the same
     * table.
     */
    public static final String TABLE_NAME = "CompletedPolls";

    public QMCompletedPoll(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMCompletedPoll(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMCompletedPoll(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMCompletedPoll(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMCompletedPoll(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    /**
     * This is the only behaviour that differs from a completed survey.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
