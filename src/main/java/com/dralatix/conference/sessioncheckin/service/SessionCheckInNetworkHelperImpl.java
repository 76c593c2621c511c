/*
 * Talks to the conference server over JSON-RPC for session check-in. checkIn sends a code value
 * and reports back the session id the server returns, and getCheckedInEvents fetches check-ins
 * changed since the last stored sync time. Both send the user's authentication token first and
 * build a NetworkContext from the current event and user. Fetched check-ins are written through
 * the check-in component's DAO, and the server's vintage timestamp is stored as the new sync time
 * only when every record saved. Results reach the caller through a QMCallback.
 */
package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionCheckInNetworkHelperImpl implements SessionCheckInNetworkHelper {

    @Inject
    NetworkManagerInterface networkManager;

    private QMQuickEvent mQPSnapEvent;
    private QMUserManager mUserManager;
    private LastServerUpdateDAO mLastServerUpdateDAO;

    private final static String CHECKIN_RPC_METHOD_NAME = "sessionCheckIn";
    private final static String GET_CHECKIN_RPC_METHOD_NAME = "getCheckedInEvents";

    static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";
    private final static String JSONResponseArrayName = "checkins";
    /**
     * Key under which the last sync time is stored in LastServerUpdateDAO, together with the
     * attendee id.
     */
    private String lastServerUpdateType;

    public SessionCheckInNetworkHelperImpl(QMQuickEvent qpSnapEvent, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
        mQPSnapEvent = qpSnapEvent;
        mUserManager = qpSnapEvent.getQMUserManager();
        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
    }

    @Override
    public void getCheckedInEvents(QMCallback<Boolean> callback) {

        NetworkCompletionCallback networkCompletionCallback = getUpdateCheckedInEventsCallback(callback);

        String url = mQPSnapEvent.getRPCUrl(GET_CHECKIN_RPC_METHOD_NAME);

        // A timestamp of 42 is sent as the string "42"; the stored value comes from an earlier
        // response's vintageTimestamp.
        long timeStamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = GET_CHECKIN_RPC_METHOD_NAME;
        requestBody.params = new ArrayList<>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(timeStamp + "");

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCompletionCallback);
    }

    /**
     * The callback gets the session id from the response, or "" when the response lacks eventId or
     * is not valid JSON.
     */
    @Override
    public void checkIn(QMCallback<String> callback, String codeValue) {
        NetworkCompletionCallback networkCompletionCallback = getCheckInCallback(callback);

        String url = mQPSnapEvent.getRPCUrl(CHECKIN_RPC_METHOD_NAME);

        QPJsonRequestBody requestBody = new QPJsonRequestBody();
        requestBody.method = CHECKIN_RPC_METHOD_NAME;
        requestBody.params = new ArrayList<>();
        requestBody.params.add(mUserManager.getUserAuthenticationToken());
        requestBody.params.add(codeValue);

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, null, networkCompletionCallback);
    }

    /**
     * Builds a fresh context per request carrying the app id and attendee id, with response
     * caching turned off.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext conferenceNetworkContext = new NetworkContext();

        conferenceNetworkContext.setAppId(mQPSnapEvent.getAppId());
        conferenceNetworkContext.attendeeId = mUserManager.getUserAttendeeId();
        conferenceNetworkContext.callbackKey = "";
        conferenceNetworkContext.cacheRequired = false;

        return conferenceNetworkContext;
    }

    /**
     * Reports false along with the network error. Otherwise it reports true after parsing, unless
     * parsing, saving or storing the timestamp threw. A response without a checkins array still
     * reports true and leaves the sync time unchanged. A save failure keeps the old sync time but
     * still reports true, so the same range is fetched again next time.
     */
    protected NetworkCompletionCallback getUpdateCheckedInEventsCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String networkResponse, NetworkManagerException networkManagerException) {
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(false, networkManagerException);
                    }
                } else {
                    Exception potentialException = null;
                    try {

                        JSONObject response = getJsonObject(networkResponse);

                        if (response.has(JSONResponseArrayName)) {
                            boolean allEventsSavedSuccessfully = parseCheckedInEvents(response);


                            if(allEventsSavedSuccessfully){
                                updateVintageTime(response);
                            }
                        }

                    } catch (JSONException ex) {
                        potentialException = ex;
                        QL.with(this).e("Error parsing success response for Session Check In ", ex);
                    }catch (Exception e){
                        potentialException = e;
                        QL.with(this).e("Error parsing success response for Session Check In ", e);
                    }
                    if (callback != null) {
                        callback.done((potentialException == null), potentialException);
                    }
                }

            }
        };
    }


    protected NetworkCompletionCallback getCheckInCallback(final QMCallback<String> callback) {
        return new NetworkCompletionCallback() {
            @Override
            public void done(String networkResponse, NetworkManagerException networkManagerException) {
                // On a network error the raw response text is passed through in place of a session
                // id.
                if (networkManagerException != null) {
                    if (callback != null) {
                        callback.done(networkResponse, networkManagerException);
                    }
                } else {

                    String eventId = "";

                    try {
                        JSONObject response = new JSONObject(networkResponse);
                        if(response.has("eventId")) {
                            eventId = response.getString("eventId");
                        }
                    } catch (JSONException ex) {
                        QL.with(this).e("Error parsing response for checked in session check in ", ex);
                    }

                    if (callback != null) {
                        callback.done(eventId, networkManagerException);
                    }
                }
            }
        };
    }

    /**
     * For each returned record, looks up the active local check-in for that session and attendee.
     * If none is found, a new one is filled from the whole record; otherwise only its active flag
     * is updated from qmActive. Records are saved one by one, so a failed save is logged, the rest
     * are still saved, and false is returned. A record lacking eventId, attendeeId, or qmActive
     * for an existing row throws JSONException out of the loop, leaving earlier records saved.
     */
    protected boolean parseCheckedInEvents(JSONObject response) throws JSONException {
        boolean shouldUpdateTimeStamp = true;

        // The DAO comes from the registered component rather than a field, so it is looked up
        // again on every parse.
        QMSessionCheckInComponent qpSessionCheckInComponent =
                (QMSessionCheckInComponent) mQPSnapEvent.getQMComponentsByName().get(QMSessionCheckInComponent.getComponentName());

        MySessionCheckInDAO sessionCheckInDAO = qpSessionCheckInComponent.getMySessionCheckInDAO();

        JSONArray checkInArray = response.getJSONArray(JSONResponseArrayName);

        for (int i = 0; i < checkInArray.length(); i++) {
            String eventId = checkInArray.getJSONObject(i).getString("eventId");
            String attendeeId = checkInArray.getJSONObject(i).getString("attendeeId");
            QMMySessionCheckIn checkin = sessionCheckInDAO.init(eventId,attendeeId);
            if (!checkin.exists()) {
                checkin.insertJSONObject(checkInArray.getJSONObject(i));
            } else {
                checkin.setIsActive("1".equals(checkInArray.getJSONObject(i).getString("qmActive")));
            }

            try {
                checkin.save();
            } catch (Exception e) {
                QL.with(this).e("Error saving MySessionCheckIn " + checkin.toString());
                shouldUpdateTimeStamp = false;
            }
            if (checkin != null) {
                checkin.invalidate();
            }
        }

        return shouldUpdateTimeStamp;
    }

    /**
     * Protected, so a subclass can override how the response text becomes a JSONObject.
     */
    protected JSONObject getJsonObject(String networkResponse) throws JSONException {
        return new JSONObject(networkResponse);
    }

    /**
     * A vintageTimestamp of "1234" is stored as 1234 for this attendee and update type, becoming
     * the timestamp sent by the next getCheckedInEvents.
     */
    protected void updateVintageTime(JSONObject response) throws Exception {
        String vintageTime = response.getString(JSON_KEY_VINTAGE_TIMESTAMP);
        long vintageTimeStamp = Long.parseLong(vintageTime);

        // store the server-provided vintage time as the last update time
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, vintageTimeStamp);
    }

    /**
     * Replaces the event only; the user manager taken from the old event in the constructor stays
     * until setUserManager is called.
     */
    public void setQPSnapEvent(QMQuickEvent qpSnapEvent) {
        mQPSnapEvent = qpSnapEvent;
    }

    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }
}
