/*
 * Turns one session's stored analytics rows into an AnalyticsParams batch. The batch is a flat
 * list that starts with the app ID, the UDID and "SILENT", then holds one AnalyticsParam per kept
 * row, together with the kept row IDs in the same order. Rows are read by index from the DAO's
 * cursor, and a row whose ID was already seen is logged and skipped. The loop stops at a second
 * startSession row, and the cursor is closed once the batch is built.
 */
package com.dralatix.conference.analytics;

import android.database.Cursor;
import android.os.Build;

import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AnalyticsParamsCreationHelperImpl implements AnalyticsParamsCreationHelper {

    AnalyticsDAO mAnalyticsDAO;

    public AnalyticsParamsCreationHelperImpl(AnalyticsDAO analyticsDAO){
        mAnalyticsDAO = analyticsDAO;
    }

    @Override
    public AnalyticsParams getAnalyticsParamsList(String sessionId, String appID, String UDID, String attendeeId){
        String rowId;

        ArrayList<String> analyticRowIds = new ArrayList<String>();
        // Typed as Object because the three leading strings share this list with the
        // AnalyticsParam entries.
        ArrayList<Object> analytics = new ArrayList<Object>();
        analytics.add(appID);
        analytics.add(UDID);
        analytics.add("SILENT");
        Cursor cursor = mAnalyticsDAO.getAnalyticsForSessionId(sessionId);
        // With no rows, the result holds only the three leading strings and an empty row-ID list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            Set<String> addedRowIds = new HashSet<String>();    // a set to keep track of which rowIds have already been visited
            // Only the first startSession row goes into the batch; this flag makes a later one end
            // the loop.
            boolean hasAddedStartSession = false;
            for (int i = 0; i < count; i++) {
                QMAnalytics row = mAnalyticsDAO.init(cursor, i);
                String methodName = row.getMethodName();
                ArrayList<String> innerParams = new ArrayList<String>();

                rowId = "" + row.getId();

                if (addedRowIds.contains(rowId)) {
                    QL.with(this).key(QL.LOG_KEY.Analytics).w(String.format("Duplicate analytic event was found with rowId [%s]. Skipped.", rowId));
                } else {
                    // Fourteen positional fields, so their order must not change. The OS release,
                    // device maker and model come from Build, and the locale comes from the
                    // system.
                    if (methodName.equals(QMAnalytics.START_SESSION) && !hasAddedStartSession) {
                        innerParams.add(row.getAppID());
                        innerParams.add(row.getTimestamp());
                        innerParams.add(row.getSessionID());
                        innerParams.add(row.getUDID());
                        innerParams.add("1");
                        innerParams.add("Android");
                        innerParams.add(Build.VERSION.RELEASE);
                        innerParams.add((Build.MANUFACTURER + "/" + Build.MODEL).replace("\\", "").replace("/", ""));
                        innerParams.add(QMLocale.getSystemLocale());
                        innerParams.add("0");
                        innerParams.add("0");
                        innerParams.add("default");
                        innerParams.add(attendeeId);
                        innerParams.add(row.getIsLoginSession());
                        hasAddedStartSession = true;
                    } else if (methodName.equals(QMAnalytics.START_SESSION) && hasAddedStartSession) {
                        // Ends the batch before this row is recorded, so neither it nor any later
                        // row is included. For example, rows 5 start, 6 mark, 7 start, 8 mark give
                        // the IDs [5, 6].
                        break;
                    } else if (methodName.equals(QMAnalytics.MARK_EVENT)) {
                        innerParams.add(row.getAppID());
                        innerParams.add(row.getTimestamp());
                        innerParams.add(row.getSessionID());
                        innerParams.add(row.getUDID());
                        innerParams.add(row.getEventName());
                        innerParams.add(row.getPID());
                        innerParams.add(row.getSID());
                    }

                    // A row with any other method name also reaches this point and is added with
                    // an empty parameter list.
                    analyticRowIds.add(rowId);
                    addedRowIds.add(rowId);   // add this event to set of visited RowIds
                    analytics.add(new AnalyticsParam(String.valueOf(row.getId()), methodName, innerParams));
                }
            }
        }
        AnalyticsParams analyticsParams = new AnalyticsParams(analyticRowIds, analytics);
        cursor.close();
        return analyticsParams;
    }
}
