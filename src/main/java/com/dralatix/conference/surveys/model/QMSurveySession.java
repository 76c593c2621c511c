/*
 * Maps one row of ConferenceDB.SurveySessions, which offers a survey or poll for one eventId, and
 * decides whether an attendee has already answered it. The values sit in QMObject's data mapper,
 * loaded by cursor, row position, objectId, numeric id or a given mapper. isCompleted first loads
 * the QMSurvey through SurveyDAO to learn whether it is a poll. It then asks the completed-polls
 * DAO or the completed-surveys DAO, passing this row's surveySessionId and the attendee id.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.conference.polls.dao.CompletedPollDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A survey offered for a session (eventId) or for the whole event (empty eventId) (ConferenceDB.SurveySessions).
 */
public class QMSurveySession extends QMObject {

    public static final String TABLE_NAME = "SurveySessions";

    public static final String _id = "_id";
    public static final String SurveySessionId = "surveySessionId";
    public static final String SurveyId = "surveyId";
    /**
     * SurveySessionDAOImpl.getSurveyEventLinksByEventId matches this column exactly.
     */
    public static final String EventId = "eventId";
    public static final String QmActive = "qmActive";

    public QMSurveySession(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMSurveySession(QMDBContext dbContext, Cursor cursor) {
        super(dbContext, cursor);
    }

    public QMSurveySession(QMDBContext dbContext, Cursor cursor, int offset) {
        super(dbContext, cursor, offset);
    }

    public QMSurveySession(QMDBContext dbContext, String objectId) {
        super(dbContext, objectId);
    }

    public QMSurveySession(QMDBContext dbContext, long id) {
        super(dbContext, id);
    }

    public QMSurveySession(QMDBContext dbContext, QMDatabaseDataMapper mapper) {
        super(dbContext, mapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public QMDatabaseQuery getAllQuery(String... params) {
        // Lists are read through the DAO queries.
        return null;
    }

    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    @Override
    public void insertJSONObject(JSONObject jObject) {
    }

    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public String getSurveyId() {
        return getDataMapper().getString(SurveyId);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    /**
     * Whether the attendee has already answered this session. surveyId names the survey to check
     * (empty: this session's own survey). A poll is looked up in completedPollDAO, a survey in
     * completedSurveyDAO; a poll with no completedPollDAO counts as not completed.
     */
    public boolean isCompleted(String surveyId, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO,
                               CompletedPollDAO completedPollDAO, String attendeeId) {
        // A null or empty surveyId falls back to this row's surveyId. For example, on a row with
        // surveyId s2, passing "" checks s2, while passing "s9" checks s9.
        String id = (surveyId == null || surveyId.length() == 0) ? getSurveyId() : surveyId;
        boolean isPoll = false;
        // Without a surveyDAO or any id the survey type cannot be read, so isPoll stays false and
        // the check goes to completedSurveyDAO.
        if (surveyDAO != null && id != null) {
            QMSurvey survey = surveyDAO.init(id);
            // A survey id with no Surveys row counts as not a poll, because exists() is checked
            // before isPoll is read.
            isPoll = survey.exists() && survey.isPollSurvey();
            // The temporary survey is invalidated as soon as its flag has been read and is not
            // kept.
            survey.invalidate();
        }
        if (isPoll) {
            // Completion is looked up by this row's surveySessionId even when a different surveyId
            // was passed; only the choice of DAO depends on surveyId.
            return completedPollDAO != null && completedPollDAO.isCompleted(getSurveySessionId(), attendeeId);
        }
        // A null completedSurveyDAO gives false, so the session counts as not completed.
        return completedSurveyDAO != null && completedSurveyDAO.isCompleted(getSurveySessionId(), attendeeId);
    }

}
