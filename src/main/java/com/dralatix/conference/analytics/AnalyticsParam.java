package com.dralatix.conference.analytics;

import java.util.ArrayList;

/**
 * One entry of a markBulk call. Gson writes the field names as they are, so they are the wire
 * format: {"id": rowId, "method": methodName, "params": [...]}.
 */
public class AnalyticsParam {

    public String id;
    public String method;
    public ArrayList<String> params;

    public AnalyticsParam(String rowId, String methodName, ArrayList<String> params) {
        this.id = rowId;
        this.method = methodName;
        this.params = params;
    }
}
