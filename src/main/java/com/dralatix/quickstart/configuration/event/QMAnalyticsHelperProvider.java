/*
 * Interface whose implementations supply a QMAnalyticsHelper through one getter method.
 */
package com.dralatix.quickstart.configuration.event;

import com.dralatix.conference.analytics.QMAnalyticsHelper;

public interface QMAnalyticsHelperProvider {
	
	public QMAnalyticsHelper getQPAnalyticsHelper();

}
