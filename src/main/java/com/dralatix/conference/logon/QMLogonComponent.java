package com.dralatix.conference.logon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.logon.view.LoginActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONObject;

/**
 * Log-on of the event's attendees ("Logon" in application.xml). logOn sends the user name and
 * password to the backend (RPC "login"); on success the attendee id and auth token it answers are
 * kept as the event's logged-in user. Its main view is LoginActivity.
 */
public class QMLogonComponent extends QMComponentBase {

    /**
     * Kind of log-on, from the component field "logonType"; Standard (user name and password)
     * when the field is absent, Invalid when it names no known kind.
     */
    public enum LOGON_TYPE {
        Invalid,
        Standard
    }

    static final String FIELD_LOGON_TYPE = "logonType";
    static final String JSON_ATTENDEE_ID = "attendeeId";
    static final String JSON_AUTH_TOKEN = "authToken";

    protected LogonNetworkHelper mLogonNetworkHelper;

    public QMLogonComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Logon";
    }

    public LOGON_TYPE getLogonType() {
        String type = getField(FIELD_LOGON_TYPE);
        if (TextUtils.isEmpty(type)) {
            return LOGON_TYPE.Standard;
        }
        for (LOGON_TYPE logonType : LOGON_TYPE.values()) {
            if (logonType.name().equalsIgnoreCase(type.trim())) {
                return logonType;
            }
        }
        return LOGON_TYPE.Invalid;
    }

    @Override
    public void setup(Context context) {
    }

    /**
     * Built on first use and injected through the event's graph.
     */
    protected LogonNetworkHelper getLogonNetworkHelper() {
        if (mLogonNetworkHelper == null) {
            LogonNetworkHelperImpl helper = new LogonNetworkHelperImpl(getQMQuickEvent());
            getInjector().inject(helper);
            mLogonNetworkHelper = helper;
        }
        return mLogonNetworkHelper;
    }

    /**
     * Logs the user on; the callback gets true once the user is kept, or false with the error.
     * It may be called back on a network thread.
     */
    public void logOn(final String username, String password, final QMCallback<Boolean> callback) {
        getLogonNetworkHelper().login(new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                if (e != null || TextUtils.isEmpty(result)) {
                    QL.with(QMLogonComponent.this).w("Log-on failed", e);
                    callback.done(false, e);
                    return;
                }
                try {
                    JSONObject user = new JSONObject(result);
                    String attendeeId = user.optString(JSON_ATTENDEE_ID, "");
                    String authToken = user.optString(JSON_AUTH_TOKEN, "");
                    if (TextUtils.isEmpty(attendeeId)) {
                        callback.done(false, new IllegalStateException("No attendee in the log-on answer"));
                        return;
                    }
                    QMUserManager userManager = getQMQuickEvent().getQMUserManager();
                    userManager.logIn(attendeeId, authToken, username);
                    QMAnalyticsHelper analyticsHelper = getQMQuickEvent().getQPAnalyticsHelper();
                    if (analyticsHelper != null) {
                        analyticsHelper.startSession(true, attendeeId);
                    }
                    callback.done(true, null);
                } catch (Exception parseError) {
                    QL.with(QMLogonComponent.this).w("Unreadable log-on answer", parseError);
                    callback.done(false, parseError);
                }
            }
        }, username, password);
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("component_id", getComponentId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject obj) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
