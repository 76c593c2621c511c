/*
 * Collects a user name and password and passes them to the event's log-on component. The component
 * comes from the activity's own component or is looked up by name in the event. A click validates
 * the fields, marks the screen busy and starts logOn. The answer is moved to the UI thread, where
 * success sets RESULT_OK and finishes, and failure shows a message and re-enables the button.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

import javax.inject.Inject;

/**
 * Log-on screen of an event: user name and password, sent through the event's QMLogonComponent.
 * Finishes with RESULT_OK once the user is logged on; Back finishes with RESULT_CANCELED.
 * Extras: "snapEventAppId", "component_id", optional "setDisplayShowHomeEnabled".
 */
public class LoginActivity extends QMActionBarFragmentActivity {

    /**
     * Filled by inject(this) in onCreate.
     */
    @Inject
    QMMultiEventManager mMultiEventManager;

    private EditText mUsername;
    private EditText mPassword;
    private Button mLoginButton;
    private ProgressBar mProgress;
    private TextView mMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(this);
        setContentView(R.layout.login_screen);
        // The default result, so Back or any finish before a successful log-on reports a cancel;
        // only success replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        // setupActivity finds the views that bindContents and styleViews use, so it must run
        // first.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        Bundle extras = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
        // Applied only when the extra is present; the one flag drives both the home icon and the
        // up arrow.
        if (actionBar != null && extras != null && extras.containsKey("setDisplayShowHomeEnabled")) {
            boolean showHome = extras.getBoolean("setDisplayShowHomeEnabled");
            actionBar.setDisplayShowHomeEnabled(showHome);
            actionBar.setDisplayHomeAsUpEnabled(showHome);
        }
        mUsername = (EditText) findViewById(R.id.loginUsername);
        mPassword = (EditText) findViewById(R.id.loginPassword);
        mLoginButton = (Button) findViewById(R.id.loginButton);
        mProgress = (ProgressBar) findViewById(R.id.loginProgress);
        mMessage = (TextView) findViewById(R.id.loginMessage);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOn();
            }
        });
    }

    @Override
    protected void bindContents() {
        // Each label uses the event's localized text, with the string resource as fallback.
        mUsername.setHint(L.getString(L.LABEL_USERNAME, getString(R.string.login_username)));
        mPassword.setHint(L.getString(L.LABEL_PASSWORD, getString(R.string.login_password)));
        mLoginButton.setText(L.getString(L.BUTTON_LOGIN, getString(R.string.login_button)));
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public boolean shouldReportAnalytics() {
        return qmQuickEvent != null;
    }

    /**
     * Prefers the activity's own component when it is a log-on component, then the event's
     * component registered under "Logon"; null means log-on cannot run.
     */
    private QMLogonComponent getLogonComponent() {
        if (qmComponent instanceof QMLogonComponent) {
            return (QMLogonComponent) qmComponent;
        }
        if (qmQuickEvent != null && qmQuickEvent.getQMComponentsByName() != null) {
            QMComponent component = qmQuickEvent.getQMComponentsByName().get(QMLogonComponent.getComponentName());
            if (component instanceof QMLogonComponent) {
                return (QMLogonComponent) component;
            }
        }
        return null;
    }

    void logOn() {
        // The user name is trimmed but the password is not, so spaces in a password count.
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showMessage(L.getString(L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE, getString(R.string.login_missing_fields)));
            return;
        }
        QMLogonComponent logonComponent = getLogonComponent();
        // Invalid means the event's "logonType" field names no known kind, so no request is sent.
        if (logonComponent == null || logonComponent.getLogonType() == QMLogonComponent.LOGON_TYPE.Invalid) {
            showMessage(getString(R.string.LABEL_LOGIN_NOT_CONFIGURED));
            return;
        }
        // Disables the button so a second request cannot start while one is pending.
        setBusy(true);
        logonComponent.logOn(username, password, new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean result, Exception e) {
                // The component may call back on a network thread, and views may only be touched
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBusy(false);
                        // Boolean.TRUE.equals also treats a null result as failure.
                        if (Boolean.TRUE.equals(result)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Every failure, whether network error, unreadable answer or missing
                            // attendee, shows the same message.
                            showMessage(L.getString(L.ALERT_LOGIN_INCORRECT_MESSAGE, getString(R.string.login_incorrect)));
                        }
                    }
                });
            }
        });
    }

    private void setBusy(boolean busy) {
        mLoginButton.setEnabled(!busy);
        mProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        if (busy) {
            // Hides an old message while busy; when not busy it is left alone so a following
            // showMessage can show the new text.
            mMessage.setVisibility(View.GONE);
        }
    }

    private void showMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }
}
