/*
 * Provides the polls list and opens unanswered polls on the survey details screen. setup builds
 * the five DAOs. getListData reads poll sessions, and SurveyInfoUtil combines them with completion
 * records for the current attendee into SurveyInfo items; those same items feed the row adapter
 * and the click handler. The list is hosted either by QMStandardListFragmentActivity through
 * getMainViewIntent or as a PollsListFragment, and both receive the component id and app id.
 * Menus, context menus, search and detail fragments are not provided.
 */
package com.dralatix.conference.polls;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.polls.dao.CompletedPollDAO;
import com.dralatix.conference.polls.dao.CompletedPollDAOImpl;
import com.dralatix.conference.polls.view.PollsListFragment;
import com.dralatix.conference.surveys.adapter.SurveyRowArrayAdapter;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.view.SurveyInfo;
import com.dralatix.conference.surveys.view.SurveyInfoUtil;
import com.dralatix.conference.surveys.view.details.SurveyDetailsActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ArrayLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

import java.util.ArrayList;

/**
 * Polls: the surveys marked isPoll, listed like the surveys (PollsListFragment) and answered on
 * the survey screen. An answered poll cannot be opened again.
 */
public class QMPollsComponent extends QMComponentBase implements QMStandardListProvider<QMArrayAdapter<SurveyInfo>, ArrayList<SurveyInfo>> {

    /**
     * All DAOs are null until setup, and the list methods depend on them.
     */
    private SurveyDAO mSurveyDAO;
    private SurveySessionDAO mSurveySessionDAO;
    /**
     * Both completion DAOs, for surveys and for polls, are handed to SurveyInfoUtil when the list
     * is built.
     */
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private CompletedPollDAO mCompletedPollDAO;
    /**
     * Used only by the row adapter.
     */
    private EventDAO mEventDAO;

    public QMPollsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Polls";
    }

    @Override
    public void setup(Context context) {
        mSurveyDAO = new SurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
        mSurveySessionDAO = new SurveySessionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
        mCompletedSurveyDAO = new CompletedSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
        mCompletedPollDAO = new CompletedPollDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // The caller may pass no arguments, so a fresh Bundle is made before the ids are added.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        PollsListFragment fragment = new PollsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, SurveyDetailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS, context.getString(R.string.LABEL_DETAILS)));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // With a null object no "ID" extra is set; getOnListItemClickedIntent relies on this and
        // adds the session's id itself.
        if (object != null) {
            intent.putExtra("ID", object.getId());
        }
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_surveys;
    }

    @Override
    public ArrayList<SurveyInfo> getListData(Context context) {
        Cursor cursor = mSurveyDAO.getPollListingData();
        // The poll listing rows are converted by the session DAO, so each item is a survey session
        // record.
        ArrayList<QMSurveySession> sessions = mSurveySessionDAO.convertToList(cursor);
        // Conversion reads every row first, so the cursor can be closed before SurveyInfoUtil
        // runs.
        cursor.close();
        return SurveyInfoUtil.getSurveyInfo(sessions, mSurveyDAO, mCompletedSurveyDAO, mCompletedPollDAO,
                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public QMArrayAdapter<SurveyInfo> getListAdapter(Context context, ArrayList<SurveyInfo> data) {
        // The attendee id is passed so that each row is built for the current user.
        return new SurveyRowArrayAdapter(context, getQMQuickEvent(), mEventDAO, getListRowLayout(), data,
                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public int getListRowLayout() {
        return R.layout.survey_row;
    }

    /**
     * An unanswered poll opens the survey screen; an answered one does nothing.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, ArrayList<SurveyInfo> data) {
        SurveyInfo info = data.get(position);
        if (info.isCompleted()) {
            return null;
        }
        Intent intent = getDetailIntent(context, null);
        // The extra is the session's row id, not the list position: a click at position 2 sends
        // data.get(2)'s session id.
        intent.putExtra("ID", info.getSurveySession().getId());
        // Analytics for the details screen are recorded under this component's name.
        intent.putExtra("component_name_analytics_override", getName());
        return intent;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, ArrayList<SurveyInfo> data) {
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, ArrayList<SurveyInfo> data) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, ArrayList<SurveyInfo> data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, ArrayList<SurveyInfo> data) {
        return false;
    }

    @Override
    public String getListTitle(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_POLLS_TITLE, context.getResources().getString(R.string.Component_emptyMessage), getTitle());
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return "";
    }

    @Override
    public LoaderAdapterHelper<QMArrayAdapter<SurveyInfo>, ArrayList<SurveyInfo>> getLoaderHelper() {
        // A new helper is created on each call, typed for array data.
        return new ArrayLoaderHelperImpl<SurveyInfo>();
    }
}
