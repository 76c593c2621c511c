package com.dralatix.snap;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;

/**
 * The find-events panel of the container: an event id to look up, or a QR code to scan. The
 * lookup goes through the host's addEvent, the scan result to the host's onActivityResult.
 */
public class SnapFindEventsFragment extends QMFragment {

    /**
     * Starts the download of a found event (with its password when it is locked).
     */
    public interface SnapEventDownloadListener {
        void downloadSnapEvent(String appId, String password);
    }

    private View mPanel;
    private TextView mLabelView;
    private EditText mIdInput;
    private Button mAddButton;
    private Button mScanButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPanel = inflater.inflate(R.layout.snap_find_events, container, false);
        mLabelView = (TextView) mPanel.findViewById(R.id.find_events_label);
        mIdInput = (EditText) mPanel.findViewById(R.id.find_events_id_input);
        mAddButton = (Button) mPanel.findViewById(R.id.find_events_add_button);
        mScanButton = (Button) mPanel.findViewById(R.id.find_events_scan_button);

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findEvent();
            }
        });
        mIdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
                if (enter) {
                    if (getActivity() instanceof MySnapEventsFragment.OnSnapEventActionListener) {
                        ((MySnapEventsFragment.OnSnapEventActionListener) getActivity()).onEnterKeyClicked();
                    }
                    findEvent();
                }
                return enter;
            }
        });
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity so the result reaches its onActivityResult with the
                // scanner's request code.
                if (getActivity() != null) {
                    new IntentIntegrator(getActivity()).initiateScan();
                }
            }
        });
        refresh();
        return mPanel;
    }

    /**
     * Opens the panel and puts the cursor in the event id field.
     */
    public void update() {
        if (mPanel == null) {
            return;
        }
        mPanel.setVisibility(View.VISIBLE);
        mIdInput.requestFocus();
    }

    /**
     * Sets the texts in the current language.
     */
    public void refresh() {
        if (mPanel == null) {
            return;
        }
        mLabelView.setText(L.getString(L.SNAP_ID_CODE_DESCRIPTION, "Enter the event id, or scan the event's QR code."));
        mIdInput.setHint(L.getString(L.SNAP_ID_CODE_HINT, "Event id"));
        mAddButton.setText(L.getString(L.BUTTON_FIND, "Find"));
        mScanButton.setText(L.getString(L.BUTTON_SCAN_QR, "Scan QR code"));
    }

    /**
     * Closes the panel and clears the id field.
     */
    public void hidePanel() {
        if (mPanel == null) {
            return;
        }
        mIdInput.setText("");
        mPanel.setVisibility(View.GONE);
    }

    private void findEvent() {
        String eventId = mIdInput.getText().toString().trim();
        if (TextUtils.isEmpty(eventId)) {
            mIdInput.setError(L.getString(L.ALERT_EVENT_ID_MISSING_MESSAGE, "Please enter an event id."));
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mIdInput.getWindowToken(), 0);
        if (getActivity() instanceof SnapMainFragmentActivity) {
            ((SnapMainFragmentActivity) getActivity()).addEvent(eventId);
        }
    }
}
