/*
 * Builds its layout in code: a code field, a submit button, a status line, and a list that fills
 * the rest of the screen. Opening the screen first binds the check-ins already stored on the
 * device, then asks the component to sync and rebinds when the sync answers. A submit trims the
 * typed code and rejects an empty one with a message; otherwise it passes the code to the
 * component, which calls back with the outcome. Each callback moves to the UI thread before
 * touching views. Every path returns quietly when no session check-in component is attached.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;

/**
 * Check in to a session by typing its code, and see the sessions checked in to. The list is
 * synced from the server when the screen opens and after each check-in.
 */
public class SessionCheckInActivity extends QMActionBarFragmentActivity {

    private EditText mCodeEditText;
    private TextView mStatusTextView;
    private ListView mListView;
    private SimpleCursorAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mCodeEditText = new EditText(this);
        mCodeEditText.setSingleLine(true);
        mCodeEditText.setHint("Session code");
        Button checkInButton = new Button(this);
        checkInButton.setText(L.getString(L.BUTTON_SUBMIT, "Submit"));
        mStatusTextView = new TextView(this);
        mListView = new ListView(this);
        root.addView(mCodeEditText);
        root.addView(checkInButton);
        root.addView(mStatusTextView);
        // Height 0 with weight 1 lets the list take whatever vertical space the three views above
        // it leave.
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn(mCodeEditText.getText().toString().trim());
            }
        });
        setupActivity();
        bindContents();
        styleViews();
        // Runs after the first bind, so the stored rows show while the server request is in
        // flight.
        sync();
    }

    private QMSessionCheckInComponent getCheckInComponent() {
        // This cast throws ClassCastException if the attached component is of another type, and
        // gives null when none is attached.
        return (QMSessionCheckInComponent) qmComponent;
    }

    protected void checkIn(String code) {
        if (getCheckInComponent() == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mStatusTextView.setText(L.getString(L.ALERT_EMPTY_CODE_SUBMIT, "Please enter a code."));
            return;
        }
        mStatusTextView.setText("Checking in...");
        getCheckInComponent().checkIn(code, new QMCallback<String>() {
            @Override
            public void done(final String result, final Exception e) {
                // Views may only be touched on the UI thread, so the outcome is posted there
                // whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            mCodeEditText.setText("");
                            mStatusTextView.setText(L.getString(L.LABEL_CHECKED_IN, "Checked in"));
                            // Rebinds to a fresh cursor. On success the component has already
                            // synced before calling back, so the new session is in it.
                            bindContents();
                        } else {
                            mStatusTextView.setText("Check-in failed: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    protected void sync() {
        if (getCheckInComponent() == null) {
            return;
        }
        getCheckInComponent().syncCheckedInEvents(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebinds whether or not the sync succeeded, so a failed sync still shows
                        // the stored rows. The rebind is skipped once the activity is finishing.
                        if (!isFinishing()) {
                            bindContents();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void bindContents() {
        if (getCheckInComponent() == null || getCheckInComponent().getMySessionCheckInDAO() == null) {
            return;
        }
        Cursor cursor = getCheckInComponent().getMySessionCheckedInEvents();
        // Flags 0 registers no content observer, so the list changes only when a new cursor is
        // swapped in here.
        if (mAdapter == null) {
            mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                    new String[]{"title"}, new int[]{android.R.id.text1}, 0);
            mListView.setAdapter(mAdapter);
        } else {
            // Each bind queries a new cursor, and changeCursor closes the one it replaces.
            mAdapter.changeCursor(cursor);
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public void refresh() {
        sync();
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            // Swapping in null closes the last cursor. The adapter is null if no bind ever ran.
            mAdapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
