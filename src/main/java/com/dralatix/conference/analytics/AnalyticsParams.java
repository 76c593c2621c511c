package com.dralatix.conference.analytics;

import java.util.ArrayList;

/**
 * The params of one markBulk call together with the Analytics row ids they came from, so the
 * rows can be deleted once the call succeeded.
 */
public class AnalyticsParams {

    private final ArrayList<String> mAnalyticRowIds;
    private final ArrayList<Object> mParams;

    public AnalyticsParams(ArrayList<String> analyticRowIds, ArrayList<Object> params) {
        mAnalyticRowIds = analyticRowIds;
        mParams = params;
    }

    public ArrayList<Object> getParams() {
        return mParams;
    }

    public ArrayList<String> getAnalyticRowIds() {
        return mAnalyticRowIds;
    }
}
