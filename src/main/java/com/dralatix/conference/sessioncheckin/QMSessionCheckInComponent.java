package com.dralatix.conference.sessioncheckin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAOImpl;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelper;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Session check-in: checks the user in to a session by its code, syncs the user's check-ins
 * from the server into MySessionCheckIns, and lists the checked-in sessions.
 */
public class QMSessionCheckInComponent extends QMComponentBase {

    /** Vintage type under which the last check-in sync time is kept per attendee. */
    public static final String LAST_SERVER_UPDATE_TYPE = LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.sessionCheckIn.name();

    private MySessionCheckInDAO mMySessionCheckInDAO;
    private SessionCheckInNetworkHelper mNetworkHelper;

    public QMSessionCheckInComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Session Check-In";
    }

    @Override
    public void setup(Context context) {
        mMySessionCheckInDAO = new MySessionCheckInDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        SessionCheckInNetworkHelperImpl helper = new SessionCheckInNetworkHelperImpl(getQMQuickEvent(),
                getQMQuickEvent().getLastServerUpdateDAO(), LAST_SERVER_UPDATE_TYPE);
        getInjector().inject(helper);
        mNetworkHelper = helper;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    /**
     * Syncs the check-ins of the signed-in user; callback gets true when every row was stored.
     */
    @Override
    public void refresh(final QMCallback callback) {
        syncCheckedInEvents(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                if (callback != null) {
                    callback.done(result, e);
                }
            }
        });
    }

    /**
     * Checks in to the session with that code. The callback gets the event id of the session
     * (or "") on success, after a sync so the new check-in shows in the list, and the exception
     * on failure.
     */
    public void checkIn(String code, final QMCallback<String> callback) {
        if (mNetworkHelper == null) {
            callback.done(null, new IllegalStateException("Session check-in is not set up"));
            return;
        }
        mNetworkHelper.checkIn(new QMCallback<String>() {
            @Override
            public void done(final String result, Exception e) {
                if (e == null) {
                    QL.with(QMSessionCheckInComponent.this).i("Checked in, event " + result);
                    syncCheckedInEvents(new QMCallback<Boolean>() {
                        @Override
                        public void done(Boolean synced, Exception syncError) {
                            callback.done(result, null);
                        }
                    });
                    return;
                }
                QL.with(QMSessionCheckInComponent.this).w("Check-in failed: " + e.getMessage());
                callback.done(result, e);
            }
        }, code);
    }

    /**
     * Downloads the user's check-ins into MySessionCheckIns. callback may be null.
     */
    public void syncCheckedInEvents(final QMCallback<Boolean> callback) {
        if (mNetworkHelper == null) {
            if (callback != null) {
                callback.done(false, new IllegalStateException("Session check-in is not set up"));
            }
            return;
        }
        mNetworkHelper.getCheckedInEvents(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                if (callback != null) {
                    callback.done(result, e);
                }
            }
        });
    }

    /**
     * The Events rows the signed-in user is checked in to. The caller closes the cursor.
     */
    public Cursor getMySessionCheckedInEvents() {
        return mMySessionCheckInDAO.getMySessionCheckedInEvents(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    public boolean hasSessionCheckedInEvents() {
        return mMySessionCheckInDAO.hasSessionCheckedInEvents(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    public MySessionCheckInDAO getMySessionCheckInDAO() {
        return mMySessionCheckInDAO;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, SessionCheckInActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return getMainViewIntent(context);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
