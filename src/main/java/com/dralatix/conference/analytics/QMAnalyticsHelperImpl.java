/*
 * Stores analytics events as rows through an analytics DAO and uploads them in bulk, one session
 * at a time. Before a reported event is stored as a markEvent row, the current session gets a
 * startSession row if it has none yet. Once the session holds ten or more rows, and no upload has
 * failed in the last five minutes, that session is sent. A send goes out only when the creation
 * helper yields at least four params. Its callback deletes exactly the sent rows on success, or
 * records the failure time and posts a failure event otherwise.
 */
package com.dralatix.conference.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.analytics.Installation;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONObject;

public class QMAnalyticsHelperImpl implements QMAnalyticsHelper {

    /**
     * Row count for the current session at which reportAnalyticsByDescription tries an upload; the
     * count includes the startSession row.
     */
    private static final int LIMIT_BEFORE_SENDING = 10;

    /**
     * Fewest params from the creation helper that sendAnalyticsSession(String) will upload; with
     * fewer, nothing is sent and the rows stay cached for a later attempt.
     */
    private static final int MINIMUM_MARK_EVENTS_COUNT = 4;

    /**
     * Cool-down in milliseconds (300000 ms = 5 minutes) after a failed upload, during which
     * automatic sends from reportAnalyticsByDescription are skipped.
     */
    static final long SUBMISSION_TIMER_AMOUNT = 300000;

    private static final String TAG = QMAnalyticsHelperImpl.class.getName();

    private String mAppID;

    /**
     * Current time in whole seconds as a decimal string, set at construction and whenever a new
     * session is requested.
     */
    private String mSessionID;

    private String mUDID;

    private String mAnalyticsURL;

    private String mAppVersion;

    //RPC method name used when sending analytics
    public enum ANALYTICS_RPC_METHOD_NAMES {
        markBulk
    }
    
    @Inject
    CacheNetworkHelper mCacheNetworkHelper;
    
    boolean hasCreatedStartSessionBefore = false;
    
    /**
     * Millisecond time of the last failed upload; 0 means no failure is pending, so the cool-down
     * check always passes.
     */
    private long lastTimeAnalyticsSubmissionFailed = 0;

    private Context mContext;

    private QMQuickEvent mQMQuickEvent;

    private AnalyticsDAO mAnalyticsDAO;

    private AnalyticsParamsCreationHelper mAnalyticsCreationHelper;

    /**
     * Session IDs that this instance started from reportAnalyticsByDescription; a startSession row
     * is written only when neither this set nor the database already has one.
     */
    Set<String> setOfSessionsStarted;
    public QMAnalyticsHelperImpl(

            QMQuickEvent qmQuickEvent) {
        // Uses the global application context, which getAppVersion and Installation need.
        this.mContext = QMApplication.context;
        this.mQMQuickEvent = qmQuickEvent;
        this.mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
        this.mAnalyticsCreationHelper = new AnalyticsParamsCreationHelperImpl(mAnalyticsDAO);
        //Application Initialization
        initializeVariables(true);

        setOfSessionsStarted = new HashSet<String>();
    }

    /**
     * Reloads the app ID and analytics URL from config on every call, each falling back to a
     * second config value when empty. App version and UDID are resolved only while still empty.
     * Only newSession true replaces the session ID, so the success callback, which passes false,
     * refreshes config without starting a new session.
     */
    protected void initializeVariables(boolean newSession) {
        mAppID = mQMQuickEvent.getAppId();
        if(TextUtils.isEmpty(mAppID)){
            mAppID = mQMQuickEvent.getSingleEventAppId();
        }
        mAnalyticsURL = mQMQuickEvent.getAnalyticsUrlFull();
        if(TextUtils.isEmpty(mAnalyticsURL)){
            mAnalyticsURL = mQMQuickEvent.getAnalyticsUrl();
        }

        if(TextUtils.isEmpty(mAppVersion)){
            mAppVersion = getAppVersion();
        }

        if(TextUtils.isEmpty(mAppID)) {
            QL.tag(TAG).key(QL.LOG_KEY.Analytics).w("No analyticsAppID found in application.xml.");
        }

        if(TextUtils.isEmpty(mAnalyticsURL)) {
            QL.tag(TAG).key(QL.LOG_KEY.Analytics).w("No analyticsURL found in application.xml.");
        }

        // The installation ID is fetched once and then reused for every row.
        if(TextUtils.isEmpty(mUDID)){
            Installation install = new Installation();
            mUDID = install.getId(mContext);
        }

        if(newSession) {
            mSessionID = getCurrentTime();
        }
    }

    /**
     * Add an analytics call for the event marked using the component name and the analytics key
     * @param compName name of the component
     * @param key to determine which event will be done
     * @param params optional parameters for analytics
     */
    @Override
    public void reportAnalyticsByKey(String compName, String key, String... params){
        // Maps the component and key to a configured event name, or to the key itself if none is
        // found, and then stores the event the same way as a direct description.
        String eventDesc = getAnalyticsEventName(compName, key);
        reportAnalyticsByDescription(eventDesc, params);
    }

    /**
     * Add an analytics call for the event marked using the exact event description
     * @param eventDesc the exact event description
     * @param param optional parameters for analytics
     */
    @Override
    public void reportAnalyticsByDescription(String eventDesc, String... param){
        // Fetches the DAO again on every report instead of relying on the one from construction.
        mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
        JSONObject markEvent = new JSONObject();
        try {
            boolean hasStartSessionRowAlready = mAnalyticsDAO.hasStartSessionAnalyticsForSessionId(mSessionID);
            if ( !hasStartSessionRowAlready && !setOfSessionsStarted.contains(mSessionID)){
                QL.with(this).key(QL.LOG_KEY.Analytics).d(String.format("Creating StartSession for analytics %s", mSessionID));
                // Passing false keeps the current session ID, so the startSession row and this
                // event share a session; its pID is the user's attendee ID.
                startSession(false, mQMQuickEvent.getQMUserManager().getUserAttendeeId());
                setOfSessionsStarted.add(mSessionID);
            }
            markEvent.put("methodName", "markEvent");
            markEvent.put("appID", mAppID);
            markEvent.put("timestamp", getCurrentTime());
            markEvent.put("sessionID", mSessionID);
            markEvent.put("UDID", mUDID);
            markEvent.put("eventName", eventDesc);
            // pID and sID default to empty strings so every row has both keys; the loop below
            // overrides them from the first two params and ignores any further ones.
            markEvent.put("pID", "");
            markEvent.put("sID", "");


            for(int i = 0; i < param.length; i++){
                switch(i){
                    case 0: {
                        markEvent.put("pID", param[i]);
                        break;
                    }
                    case 1: {
                        markEvent.put("sID", param[i]);
                        break;
                    }
                }
            }
            QMAnalytics row = mAnalyticsDAO.init(markEvent);
            row.save();

            QL.tag(TAG).key(QL.LOG_KEY.Analytics).i("Analytics data cached: " + eventDesc);

            Cursor analyticsData = mAnalyticsDAO.getAnalyticsForSessionId(mSessionID);

            // Example: a session holds nine rows and the tenth report makes the count 10. The send
            // happens if the last failure was at least 300000 ms ago; with a failure at time t, a
            // report at t+299999 skips it.
            if(analyticsData.getCount() >= LIMIT_BEFORE_SENDING){
                long currentTime = getCurrentTimeInMillis();
                if (currentTime - lastTimeAnalyticsSubmissionFailed >= SUBMISSION_TIMER_AMOUNT) {
                    sendAnalyticsSession(mSessionID);
                }
            }
            analyticsData.close();
            row.invalidate();

        } catch (Exception e) {
            QL.tag(TAG).key(QL.LOG_KEY.Analytics).w("Failed to cache analytics data: " + e.getMessage());
        }
    }

    @Override
    public void startSession(boolean useNewSession, String attendeeID) {
        startSession(useNewSession, attendeeID, false);
    }

    @Override
    public void startSession(boolean useNewSession, String attendeeID, boolean isLoginSession) {
        JSONObject startSessionJSON = new JSONObject();
        try {
            // A new session replaces mSessionID, so every later markEvent is grouped under it.
            if(useNewSession){
                mSessionID = getCurrentTime();
            }
            startSessionJSON.put("methodName", "startSession");
            startSessionJSON.put("timestamp", getCurrentTime());
            startSessionJSON.put("appID", mAppID);
            startSessionJSON.put("sessionID", mSessionID);

            startSessionJSON.put("UDID", mUDID);
            startSessionJSON.put("eventName", "");
            startSessionJSON.put("pID", attendeeID);
            startSessionJSON.put("sID", "");
            int isLoginSessionValue = 0;
            if(isLoginSession){
                isLoginSessionValue = 1;
            }
            startSessionJSON.put("isLoginSession", isLoginSessionValue);
            // Loads the DAO lazily, since this can run before a report has set it.
            if (mAnalyticsDAO == null) {
                mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
            }
            QMAnalytics startSession = mAnalyticsDAO.init(startSessionJSON);
            startSession.save();

            QL.tag(TAG).key(QL.LOG_KEY.Analytics).i("Analytics startSession cached: " + startSessionJSON.getString("timestamp"));
            startSession.invalidate();
            hasCreatedStartSessionBefore = true;
        } catch (Exception e) {
            QL.tag(TAG).key(QL.LOG_KEY.Analytics).e("Failed to cache analytics: " + e.getMessage(), e);
        }
    }

    @Override
    public void sendAnalyticsSession() {
        mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
        Cursor sessionIdsCursor = mAnalyticsDAO.getAllSessionIds();
        ArrayList<String> listOfSessionIds = new ArrayList<String>();

        for (int i = 0; i < sessionIdsCursor.getCount(); i++) {
            sessionIdsCursor.moveToPosition(i);
            String sessionId = sessionIdsCursor.getString(0);
            listOfSessionIds.add(sessionId);
        }

        sessionIdsCursor.close();
        for (String sessionId : listOfSessionIds){
            if (!TextUtils.isEmpty(sessionId)){
                sendAnalyticsSession(sessionId);
            }
        }
    }

    protected void sendAnalyticsSession(String sessionId){
        // The creation helper returns both the payload and the row IDs behind it; the row IDs go
        // to the callback so that success deletes only those rows.
        AnalyticsParams analyticsParams = mAnalyticsCreationHelper.getAnalyticsParamsList(sessionId, mAppID, mUDID, mQMQuickEvent.getQMUserManager().getUserAttendeeId());
        ArrayList<Object> markEvents = analyticsParams.getParams();
        QL.with(this).key(QL.LOG_KEY.Analytics).d(String.format("Sending analytics for session %s with %s events", sessionId, markEvents.size()));
        // Example: a session yielding three params sends nothing, and its rows wait for a later
        // attempt.
        if (markEvents.size() >= MINIMUM_MARK_EVENTS_COUNT) {
            mCacheNetworkHelper.sendCache(mQMQuickEvent.getAppId(), mAnalyticsURL, ANALYTICS_RPC_METHOD_NAMES.markBulk.name(), 0, markEvents, getAnalyticsCallback(sessionId, analyticsParams.getAnalyticRowIds()));
        }
    }

    /**
     * Retrieve the application version number
     * @return application version number
     */
    private String getAppVersion(){
        PackageManager manager = mContext.getPackageManager();
        // Returns the placeholder "Version" if the package lookup fails.
        String appVersion = "Version";
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion;
    }

    /**
     * Returns the current time in seconds.
     */
    private String getCurrentTime(){
        // Integer division drops the milliseconds, so two sessions started within the same second
        // get the same ID.
        return String.valueOf(System.currentTimeMillis()/ 1000);
    }

    /**
     * Creates a callback that handles the result of sending analytics
     */
    QMCallback<Boolean> getAnalyticsCallback(final String sessionId, final ArrayList<String> analyticRowIds) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                // On success, config is refreshed without a new session, only the sent rows are
                // deleted, and the cool-down is cleared by resetting the failure time to 0.
                if (result) {
                    initializeVariables(false);
                    mAnalyticsDAO.clearAnalytics(sessionId, analyticRowIds.toArray(new String[analyticRowIds.size()]));
                    lastTimeAnalyticsSubmissionFailed = 0;
                    QL.tag(TAG).key(QL.LOG_KEY.Analytics).i("Send analytics session success.");
                } else {
                    // A failure starts the cool-down, which reportAnalyticsByDescription checks
                    // before its automatic sends.
                    lastTimeAnalyticsSubmissionFailed = getCurrentTimeInMillis();
                    QMEventBus.getInstance().post(new onAnalyticsReportFailure());
                }
            }
        };
    }

    /**
     * Looks up compName's map in the analytics config. It falls back to the raw key when the entry
     * is missing or empty, or when the lookup throws, for example for a component with no map.
     */
    private String getAnalyticsEventName(String compName, String key){
        // Returns the raw key if the entry is missing or empty, or if the lookup throws.
        String name = "";
        try {
            name = mQMQuickEvent.getAnalytics().get(compName).get(key);
            if(TextUtils.isEmpty(name)){
                name = key;
            }
        } catch (Exception e) {
            QL.tag(TAG).d("Failed to get associated analytics name for key " + key);
            name = key;
        }
        return name;
    }

    @Override
    public String getSessionId() {
        return mSessionID;
    }

    @Override
    public String getUDID() {
        return mUDID;
    }

    protected void setQMQuickEvent(QMQuickEvent qmQuickEvent){
        this.mQMQuickEvent = qmQuickEvent;
    }

    protected void setAnalyticsCreationHelper(AnalyticsParamsCreationHelper analyticsHelper){
        this.mAnalyticsCreationHelper = analyticsHelper;
    }

    void setLastTimeAnalyticsSubmissionFailed(long lastTime){
        this.lastTimeAnalyticsSubmissionFailed = lastTime;
    }

    /**
     * Public and overridable, so the clock behind the cool-down can be replaced.
     */
    public long getCurrentTimeInMillis(){
        return System.currentTimeMillis();
    }
}
