/*
 * Stores the event's logged-in user as a single row of LoggedInUser in the event's UserInfoDB. The
 * database is fetched on each call through the database manager for the event's db context. logIn
 * replaces the table's rows inside a transaction and logOut deletes them. The getters read the row
 * with the highest _id and return "" when there is no row or the read fails. The injected
 * multi-event manager is used only to find the log-on component's id for getLogOnView.
 */
package com.dralatix.conference.core.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.view.LoginActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

import dagger.ObjectGraph;

/**
 * Keeps the event's logged-in user in the LoggedInUser table of the event's UserInfoDB (at most
 * one row).
 */
public class QMUserManagerCore implements QMUserManager {

    static final String DB_NAME = "UserInfoDB";
    static final String TABLE = "LoggedInUser";
    static final String COLUMN_ATTENDEE_ID = "attendeeId";
    static final String COLUMN_AUTH_TOKEN = "authToken";
    static final String COLUMN_USERNAME = "username";

    @Inject
    QMMultiEventManager mMultiEventManager;

    private final QMDBContext mDbContext;

    public QMUserManagerCore(QMDBContext dbContext, Injector injector) {
        mDbContext = dbContext;
        try {
            injector.inject(this);
        } catch (Exception e) {
            // The injector's graph may not list this class; the event-manager graph always does.
            ObjectGraph.create(new MultiEventManagerModule()).inject(this);
        }
    }

    @Override
    public String getUserAttendeeId() {
        return readColumn(COLUMN_ATTENDEE_ID);
    }

    @Override
    public String getUserAuthenticationToken() {
        return readColumn(COLUMN_AUTH_TOKEN);
    }

    @Override
    public boolean getUserLoggedIn() {
        // An empty attendee id counts as logged out, whether it comes from no row, a null column
        // or a failed read.
        return getUserAttendeeId().length() > 0;
    }

    @Override
    public Intent getLogOnView() {
        // Uses the application-wide context, so the intent can be built without an activity.
        Context context = QMApplication.context;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("snapEventAppId", mDbContext.getAppId());
        // Without the event or a Logon component, the intent still opens LoginActivity, only
        // without component_id.
        QMQuickEvent event = mMultiEventManager != null ? mMultiEventManager.getQuickEvent(mDbContext.getAppId()) : null;
        if (event != null && event.getQMComponentsByName() != null) {
            QMComponent logon = event.getQMComponentsByName().get(QMLogonComponent.getComponentName());
            if (logon != null) {
                intent.putExtra("component_id", logon.getComponentId());
            }
        }
        return intent;
    }

    @Override
    public synchronized void logIn(String attendeeId, String authenticationToken, String username) {
        QMDatabase db = getDatabase();
        // The delete and insert share one transaction. If either throws, setTransactionSuccessful
        // is never reached before endTransaction, so the transaction is not marked successful.
        db.beginTransaction();
        try {
            // Clearing every row first keeps at most one user. For example, a second logIn leaves
            // only the second user's row.
            db.delete(TABLE, null, null);
            ContentValues values = new ContentValues();
            values.put(COLUMN_ATTENDEE_ID, attendeeId);
            values.put(COLUMN_AUTH_TOKEN, authenticationToken);
            values.put(COLUMN_USERNAME, username);
            db.insert(TABLE, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        QL.with(this).i("User logged in for event " + mDbContext.getAppId());
    }

    @Override
    public synchronized void logOut() {
        // Failures here are logged and swallowed; in logIn they propagate to the caller.
        try {
            getDatabase().delete(TABLE, null, null);
            QL.with(this).i("User logged out of event " + mDbContext.getAppId());
        } catch (Exception e) {
            QL.with(this).w("Could not log out of event " + mDbContext.getAppId(), e);
        }
    }

    private String readColumn(String column) {
        Cursor cursor = null;
        try {
            // The column comes only from this class's constants. ORDER BY _id DESC LIMIT 1 takes
            // the last inserted row if more than one is present.
            cursor = getDatabase().runQuery("SELECT " + column + " FROM " + TABLE + " ORDER BY _id DESC LIMIT 1", new String[0]);
            // A null value is treated like a missing row, and "" is returned.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            QL.with(this).w("Could not read the logged-in user of event " + mDbContext.getAppId(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    private QMDatabase getDatabase() {
        // The database is asked for on every call rather than held in a field.
        return QMDatabaseManagerImpl.getInstance(QMApplication.context).getQMDatabase(mDbContext, DB_NAME);
    }
}
