package com.dralatix.conference.analytics;

/**
 * Builds the markBulk params of one analytics session.
 */
public interface AnalyticsParamsCreationHelper {

    AnalyticsParams getAnalyticsParamsList(String sessionId, String appID, String UDID, String attendeeId);
}
