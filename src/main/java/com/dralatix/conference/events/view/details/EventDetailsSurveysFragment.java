/*
 * Shows the surveys offered for one session as a plain list of titles, and opens the chosen survey
 * when a row is tapped. loadCursor queries ConferenceDB directly, joining SurveySessions to
 * Surveys. createAdapter maps the title column onto a one-line system row. getRowIntent hands the
 * SurveySessions row id to the surveys component's detail screen.
 */
package com.dralatix.conference.events.view.details;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListAdapter;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseQuery;

/**
 * Surveys tab of the session details: titles of the surveys offered for the session; a row opens
 * the survey (SurveySessions row id as "ID").
 */
public class EventDetailsSurveysFragment extends EventDetailsBaseListFragment {

    public static EventDetailsSurveysFragment newInstance(Bundle args) {
        EventDetailsSurveysFragment fragment = new EventDetailsSurveysFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private QMSurveysComponent getSurveysComponent() {
        return (QMSurveysComponent) getComponent(QMSurveysComponent.getComponentName());
    }

    /**
     * One row per active survey session of the event: its _id and the survey's title.
     */
    @Override
    protected Cursor loadCursor(String eventId) {
        // Without a surveys component no query is run and the list gets a null cursor.
        if (getSurveysComponent() == null) {
            return null;
        }
        // The database context carries the app id and the currently selected locale.
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        // The session row's _id is aliased to _id because Android cursor adapters require that
        // column, and it becomes the id passed to getRowIntent. The inner join drops sessions
        // whose survey is missing, and both tables must have qmActive = 1. Rows are ordered by
        // sortOrder, then by title ignoring case.
        return new QMDatabaseQuery(dbContext, "ConferenceDB")
                .setSelect("SurveySessions._id AS _id, Surveys.title AS title")
                .setFrom("SurveySessions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Surveys", "surveyId", "surveyId")
                .setWhereClause("SurveySessions", "eventId", eventId)
                .setWhereClause("SurveySessions", "qmActive", "1")
                .setWhereClause("Surveys", "qmActive", "1")
                .setOrderBy("Surveys.sortOrder", QMDatabaseQuery.lowerFunction("Surveys.title"))
                .execute();
    }

    @Override
    protected ListAdapter createAdapter(Cursor cursor) {
        // Flag 0 registers no content observer, so the list does not requery by itself.
        return new SimpleCursorAdapter(mContext, android.R.layout.simple_list_item_1, cursor,
                new String[]{"title"}, new int[]{android.R.id.text1}, 0);
    }

    @Override
    protected Intent getRowIntent(int position, long id) {
        Intent intent = getSurveysComponent().getDetailIntent(mContext, null);
        // The extras are added only when the surveys component returns an intent. The analytics
        // override names the surveys component rather than the events screen.
        if (intent != null) {
            intent.putExtra("ID", id);
            intent.putExtra("component_name_analytics_override", getSurveysComponent().getName());
        }
        return intent;
    }
}
