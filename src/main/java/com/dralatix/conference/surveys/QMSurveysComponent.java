/*
 * Plugs the surveys feature into the app's component framework and serves as the provider for its
 * standard list screen. The constructor builds and injects a network helper, and setup creates the
 * data-access objects. The DAOs stay null until setup runs, so the list and click methods rely on
 * setup having been called first. List rows start from the survey DAO's listing cursor, which is
 * turned into survey sessions and then into SurveyInfo rows for the current attendee. Tapping a
 * row opens the details activity only while that session is not completed. Survey submission is
 * forwarded unchanged to the network helper.
 */
package com.dralatix.conference.surveys;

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
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.polls.QMPollsComponent;
import com.dralatix.conference.polls.dao.CompletedPollDAO;
import com.dralatix.conference.polls.dao.CompletedPollDAOImpl;
import com.dralatix.conference.surveys.adapter.SurveyRowArrayAdapter;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl;
import com.dralatix.conference.surveys.view.SurveyInfo;
import com.dralatix.conference.surveys.view.SurveyInfoUtil;
import com.dralatix.conference.surveys.view.SurveysListFragment;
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
import java.util.HashSet;
import java.util.Set;

public class QMSurveysComponent extends QMComponentBase implements QMStandardListProvider<QMArrayAdapter<SurveyInfo>,ArrayList<SurveyInfo>>{
	/**
	 * Unlike the DAOs, this is created in the constructor, and the injector fills its dependencies
	 * before any submission reaches it.
	 */
	private SurveysNetworkHelperImpl mNetworkHelper;
	
	/**
	 * Each DAO below is built in setup from the event's context and locale manager. The
	 * completed-survey and survey DAOs can also be replaced through their setters after that.
	 */
	private CompletedSurveyDAO 			mCompletedSurveysDAO;
	private SurveySessionDAO 			mSurveySessionDAO;
	private SurveyDAO					mSurveysDAO;
	private SurveyQuestionsSurveyDAO 	mSurveyQuestionsSurveyDAO;	
	private SurveyQuestionDAO 			mSurveyQuestionDAO;
	private SurveyAnswerDAO 			mSurveyAnswerDAO;
	private EventDAO 					mEventDAO;
	private CompletedPollDAO 			mCompletedPollsDAO;

	public QMSurveysComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		super(context, qmQuickEvent, injector);
		mNetworkHelper =  new SurveysNetworkHelperImpl(getQMQuickEvent(), context);
		// Injection has to follow construction so the helper's injected members are set before
		// submitSurvey forwards to it.
		getInjector().inject(mNetworkHelper);
	}
	
	/**
	 * Static so other components can list this one as a dependency without an instance, as this
	 * class does below with polls and events.
	 */
	public static String getComponentName(){
		return "Surveys";
	}
	
	
	@Override
	public void setup(Context context) {
		mSurveysDAO = new SurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
		mCompletedSurveysDAO = new CompletedSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
		mSurveySessionDAO = new SurveySessionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
		mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
		mCompletedPollsDAO = new CompletedPollDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
		mSurveyQuestionsSurveyDAO = new SurveyQuestionsSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
		mSurveyQuestionDAO = new SurveyQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
		mSurveyAnswerDAO = new SurveyAnswerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
	}
	
	@Override
	public void onPostSetup(Context context){
		super.onPostSetup(context);
	}

	@Override
	protected Set<String> getDependentComponentNames() {
		// The listing reads completed polls and the row adapter reads events, which is why those
		// two components are named here.
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMPollsComponent.getComponentName());
	    dependentComponents.add(QMEventsComponent.getComponentName());
	    return dependentComponents;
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
		// Opens the shared list activity, which finds this component and event through the two id
		// extras.
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}
	
	@Override
	public QMFragment getMainFragment(Bundle args) {
		// A null bundle is replaced so both ids can always be added. A caller's bundle is changed
		// in place and keeps its other entries.
		if (args == null) {
			args = new Bundle();
		}
		args.putString("component_id", getComponentId());
		args.putString("snapEventAppId", getQMQuickEvent().getAppId());
		return SurveysListFragment.newInstance(args);
	}
	

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		// The survey to show is not taken from qmObject. It comes from the ID extra that
		// getOnListItemClickedIntent adds to this intent.
		Intent intent = new Intent(context, SurveyDetailsActivity.class);
		intent.putExtra("component_id", getComponentId());
		// The title comes from the localizer's details label, with the bundled resource string
		// passed as the second argument.
		intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS, context.getString(R.string.LABEL_DETAILS)));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}
	
	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		return null;
	}
	
    /**
     * The caller supplies both callbacks: one gets the Boolean result and the other gets Integer
     * progress from the network helper.
     */
    public void submitSurvey(QMCallback<Boolean> callback, String surveySessionId, ArrayList<ArrayList<String>> responses, QMCallback<Integer> progressCallback) {
        mNetworkHelper.submitSurvey(callback, surveySessionId, responses, progressCallback);
    }
	
	
	@Override
	public LoaderAdapterHelper<QMArrayAdapter<SurveyInfo>, ArrayList<SurveyInfo>> getLoaderHelper() {
		// A new array loader helper is returned on each call; its element type matches the data
		// built by getListData.
		return new ArrayLoaderHelperImpl<SurveyInfo>();
	}
	
	@Override
	public ArrayList<SurveyInfo> getListData(Context ctx) {
		// Rows are built per survey session, because the session DAO converts the survey listing
		// cursor. The attendee id lets SurveyInfoUtil relate each session and its completion to
		// the current user.
		Cursor cursor = mSurveysDAO.getListingData();
		ArrayList<QMSurveySession> sessions = mSurveySessionDAO.convertToList(cursor);
		return SurveyInfoUtil.getSurveyInfo(sessions, mSurveysDAO, mCompletedSurveysDAO, mCompletedPollsDAO, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
	}

	@Override
	public QMArrayAdapter<SurveyInfo> getListAdapter(Context ctx, ArrayList<SurveyInfo> data) {
		return new SurveyRowArrayAdapter(ctx, getQMQuickEvent(), mEventDAO, getListRowLayout(), data, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,	long id, ArrayList<SurveyInfo> data) {
		Bundle b = new Bundle();
		// position must index the same list that was handed to getListAdapter, or the wrong
		// session is opened.
		SurveyInfo info = data.get(position);
		QMSurveySession link = info.getSurveySession();
		b.putString("component_name_analytics_override", getName());
		b.putLong("ID", link.getId());
		// Completion is checked for the current attendee through the completed-survey DAO, with an
		// empty string and null in the other two arguments.
		boolean completed = link.isCompleted("", info.getSurveyDAO(), mCompletedSurveysDAO, null, getQMQuickEvent().getQMUserManager().getUserAttendeeId());
		// A completed session returns null, so tapping it opens nothing. An open session gets the
		// details intent plus the ID and analytics-name extras.
		if(!completed){
			Intent intent = getDetailIntent(context, null);
			intent.putExtras(b);
			return intent;
		}else{
			return  null;
		}
	}
	
	@Override
	public int getListRowLayout() {
		return R.layout.survey_row;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		return "";
	}

	@Override
	public String getListTitle(Context ctx) {
	    // The empty-list title is a localized label with a resource fallback, formatted with this
	    // component's title.
	    return getLocaler().getString(L.LABEL_EMPTY_SURVEYS_TITLE, ctx.getResources().getString(R.string.Component_emptyMessage), getTitle());
	}
	
	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_surveys;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, ArrayList<SurveyInfo> data) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, ArrayList<SurveyInfo> data) {
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, ArrayList<SurveyInfo> data) {
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, ArrayList<SurveyInfo> data) {
		return false;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		// The component is its own list provider, so the list fragment calls back into the row,
		// adapter and click methods above.
		return this;
	}

	public CompletedSurveyDAO getCompletedSurveysDAO() {
		return mCompletedSurveysDAO;
	}
	
	public void setCompletedSurveysDAO(CompletedSurveyDAO completedSurveysDAO) {
		this.mCompletedSurveysDAO = completedSurveysDAO;
	}
	
	public SurveySessionDAO getSurveySessionDAO() {
		return mSurveySessionDAO;
	}
	
	public static final String CALLBACK_KEY = "com.dralatix.callback.SurveyCallbackReceiver";

	public void setSurveysDAO(SurveyDAO surveysDAO) {
		this.mSurveysDAO = surveysDAO;
	}
	
	public SurveyDAO getSurveyDAO() {
		return mSurveysDAO;
	}
    
	public SurveyQuestionDAO getSurveyQuestionDAO() {
		return mSurveyQuestionDAO;
	}
	
	public SurveyQuestionsSurveyDAO getSurveyQuestionsSurveyDAO() {
		return mSurveyQuestionsSurveyDAO;
	}
	
    public SurveyAnswerDAO getSurveyAnswerDAO() {
        return mSurveyAnswerDAO;
    }

}
