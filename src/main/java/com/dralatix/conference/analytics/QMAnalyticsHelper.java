package com.dralatix.conference.analytics;

/**
 * Records analytics rows against a session and sends what has been collected.
 */
public interface QMAnalyticsHelper {

	/**
	 * Adds an analytics row to the database for the given key
	 * 
	 * @param primary
	 *            The name of the component
	 * @param secondary
	 *            Additional identifying information
	 * @param additional
	 *            Additional identifying information
	 */
	public void reportAnalyticsByKey(String primary, String secondary,
			String... additional);

	/**
	 * Reports analytics for the given description.
	 * 
	 * @param description
	 * @param val
	 */
	public void reportAnalyticsByDescription(String description, String... val);

	public String getUDID();
	
	public String getSessionId();
	
	/**
	 * initializes a new session for analytics reporting
	 */
	public void startSession(boolean useNewSession, String attendeeID);

	/**
	 * initializes a new session for analytics reporting
	 */
	public void startSession(boolean useNewSession, String attendeeID, boolean isLoginSession);

	/**
	 * Sends the collected analytics.
	 */
	public void sendAnalyticsSession();
}
