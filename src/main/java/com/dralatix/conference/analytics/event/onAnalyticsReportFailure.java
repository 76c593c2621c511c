package com.dralatix.conference.analytics.event;

/**
 * Bus event posted when a bulk analytics send failed; the helper backs off before trying again.
 */
public class onAnalyticsReportFailure {

    public final long time;

    public onAnalyticsReportFailure() {
        time = System.currentTimeMillis();
    }
}
