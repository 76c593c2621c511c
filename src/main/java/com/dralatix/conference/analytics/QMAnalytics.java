/*
 * Maps one row of the Analytics table in UserInfoDB. Each column has a getter and a setter that
 * read or write a string through the QMObject data mapper, keyed by the column-name constant. The
 * methodName column decides which fields matter: START_SESSION and MARK_EVENT are the values
 * AnalyticsParamsCreationHelperImpl matches when it turns rows into request parameters. The KEYS
 * interface lists action names on their own and paired with a level, such as "add" and
 * "add:primary".
 */
package com.dralatix.conference.analytics;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class QMAnalytics extends QMObject {
	/**
	 * Column names. Each getter and setter below uses one of them as its data-mapper key, so
	 * renaming one changes which column is read and written.
	 */
	public static final String AppID = "appID";
	/**
	 * Returned by getTableName to name the table these rows belong to.
	 */
	public static final String TABLE_NAME = "Analytics";
	public static final String MethodName = "methodName";
	public static final String Timestamp = "timestamp";
	public static final String SessionID = "sessionID";
	public static final String UDID = "UDID";
	public static final String EventName = "eventName";
	public static final String PID = "pID";
	public static final String SID = "sID";
	public static final String IsLoginSession = "isLoginSession";

	/**
	 * Exact methodName values. A startSession row supplies its app, timestamp, session, UDID and
	 * login-session fields to the batch; a markEvent row also adds the event name, pID and sID.
	 */
	public static final String START_SESSION = "startSession";
	public static final String MARK_EVENT = "markEvent";

	/**
	 * Action names, each also given as "action:level" strings. Only add and details go up to a
	 * quaternary level; the other actions stop at tertiary.
	 */
	public interface KEYS {
		public static final String ADD = "add";
		public static final String LISTING = "listing";
		public static final String DETAILS = "details";
		public static final String PHONE = "phone";
		public static final String EMAIL = "email";
		public static final String WEBSITE = "website";
		public static final String SAVE = "save";
		public static final String SUCCESS = "success";
		public static final String FAILURE = "failure";
		public static final String DELETE = "delete";
		public static final String COMPOSE = "compose";
		public static final String SENT = "sent";

		public static final String ADD_PRIMARY = "add:primary";
		public static final String ADD_SECONDARY = "add:secondary";
		public static final String ADD_TERTIARY = "add:tertiary";
		public static final String ADD_QUATERNARY = "add:quaternary";

		public static final String LISTING_PRIMARY = "listing:primary";
		public static final String LISTING_SECONDARY = "listing:secondary";
		public static final String LISTING_TERTIARY = "listing:tertiary";

		public static final String DETAILS_PRIMARY = "details:primary";
		public static final String DETAILS_SECONDARY = "details:secondary";
		public static final String DETAILS_TERTIARY = "details:tertiary";
		public static final String DETAILS_QUATERNARY = "details:quaternary";

		public static final String PHONE_PRIMARY = "phone:primary";
		public static final String PHONE_SECONDARY = "phone:secondary";
		public static final String PHONE_TERTIARY = "phone:tertiary";

		public static final String EMAIL_PRIMARY = "email:primary";
		public static final String EMAIL_SECONDARY = "email:secondary";
		public static final String EMAIL_TERTIARY = "email:tertiary";

		public static final String WEBSITE_PRIMARY = "website:primary";
		public static final String WEBSITE_SECONDARY = "website:secondary";
		public static final String WEBSITE_TERTIARY = "website:tertiary";

		public static final String SAVE_PRIMARY = "save:primary";
		public static final String SAVE_SECONDARY = "save:secondary";
		public static final String SAVE_TERTIARY = "save:tertiary";

		public static final String SUCCESS_PRIMARY = "success:primary";
		public static final String SUCCESS_SECONDARY = "success:secondary";
		public static final String SUCCESS_TERTIARY = "success:tertiary";

		public static final String FAILURE_PRIMARY = "failure:primary";
		public static final String FAILURE_SECONDARY = "failure:secondary";
		public static final String FAILURE_TERTIARY = "failure:tertiary";

		public static final String DELETE_PRIMARY = "delete:primary";
		public static final String DELETE_SECONDARY = "delete:secondary";
		public static final String DELETE_TERTIARY = "delete:tertiary";

		public static final String COMPOSE_PRIMARY = "compose:primary";
		public static final String COMPOSE_SECONDARY = "compose:secondary";
		public static final String COMPOSE_TERTIARY = "compose:tertiary";

		public static final String SENT_PRIMARY = "sent:primary";
		public static final String SENT_SECONDARY = "sent:secondary";
		public static final String SENT_TERTIARY = "sent:tertiary";
	}

	/**
	 * The same level words that follow the colon in the KEYS strings.
	 */
	private static final String PRIMARY = "primary";
	private static final String SECONDARY = "secondary";
	private static final String TERTIARY = "tertiary";
	private static final String QUATERNARY = "quaternary";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// Names the database that holds the Analytics table.
		return "UserInfoDB";
	}

	 /**
	  * Supplies no query for loading every row. The batch builder reads rows through
	  * AnalyticsDAO.getAnalyticsForSessionId.
	  */
	 @Override
	 public QMDatabaseQuery getAllQuery(String... additionalArgs) {
		return null;
	 }

	public QMAnalytics(QMDBContext context) {
		super(context);
	}

	public QMAnalytics(QMDBContext context, Cursor cursor) {
		super(context, cursor);
	}

	public QMAnalytics(QMDBContext context, Cursor cursor, int index) {
		super(context, cursor, index);
	}

	public QMAnalytics(QMDBContext context, String objectId) {
		super(context, objectId);
	}

	public QMAnalytics(QMDBContext context, long _id) {
		super(context, _id);
	}

	public QMAnalytics(QMDBContext context, QMDatabaseDataMapper dataMapper) {
		super(context, dataMapper);
	}

	/**
	 * Compared by exact string match with START_SESSION and MARK_EVENT when a batch is built. Any
	 * other value produces an entry with no parameters.
	 */
	public String getMethodName() {
		return getDataMapper().getString(MethodName);
	}

	public void setMethodName(String methodName) {
		getDataMapper().setValue(MethodName, methodName);
	}

	public String getAppID() {
		return getDataMapper().getString(AppID);
	}

	public void setAppID(final String appID) {
		getDataMapper().setValue(AppID, appID);
	}

	/**
	 * Stored and sent as a string; nothing here parses it into a number or a date.
	 */
	public String getTimestamp() {
		return getDataMapper().getString(Timestamp);
	}

	public void setTimestamp(final String timestamp) {
		getDataMapper().setValue(Timestamp, timestamp);
	}

	public String getSessionID() {
		return getDataMapper().getString(SessionID);
	}

	public void setSessionID(final String sessionID) {
		getDataMapper().setValue(SessionID, sessionID);
	}

	public String getUDID() {
		return getDataMapper().getString(UDID);
	}

	public void setUDID(final String uDID) {
		getDataMapper().setValue(UDID, uDID);
	}

	public String getEventName() { return getDataMapper().getString(EventName);}

	public void setEventName(String eventName) {
		getDataMapper().setValue(EventName, eventName);
	}

	public String getPID() {
		return getDataMapper().getString(PID);
	}

	public void setPID(String pID) {
		getDataMapper().setValue(PID, pID);
	}

	public String getSID() {
		return getDataMapper().getString(SID);
	}

	public void setSID(String sID) {
		getDataMapper().setValue(SID, sID);
	}

	/**
	 * Kept as a string and placed unchanged as the last startSession parameter in the batch.
	 */
	public String getIsLoginSession() {
		return getDataMapper().getString(IsLoginSession);
	}

	public void setIsLoginSession(String isLoginSession) {
		getDataMapper().setValue(IsLoginSession, isLoginSession);
	}

	@Override
	public void insertJSONArray(JSONArray array) {

	}

	@Override
	public void insertJSONObject(JSONObject jsonObject) {

	}
}
