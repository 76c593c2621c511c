/*
 * Builds a scrolling column of four text views in code and fills them from the Messages row named
 * by the "ID" extra. If that row is not yet read, it sets isRead to "1" and saves the row. The
 * views are created first, then setupActivity, bindContents and styleViews run in that order.
 */
package com.dralatix.conference.messaging.view.details;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.utility.TextUtility;

/**
 * Shows one message (extra "ID" = Messages row _id) and marks it read.
 */
public class MessageDetailsActivity extends QMActionBarFragmentActivity {

    private TextView mFromTextView;
    private TextView mToTextView;
    private TextView mSubjectTextView;
    private TextView mBodyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Twelve density-independent pixels turned into pixels and truncated: density 1.5 gives 18
        // and density 2 gives 24.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        mFromTextView = new TextView(this);
        mToTextView = new TextView(this);
        mSubjectTextView = new TextView(this);
        mBodyTextView = new TextView(this);
        root.addView(mFromTextView);
        root.addView(mToTextView);
        root.addView(mSubjectTextView);
        root.addView(mBodyTextView);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
        setupActivity();
        // bindContents and styleViews write into the text view fields, so they must run after the
        // views are created above.
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        Bundle extras = getIntent().getExtras();
        // Without extras or a messaging component there is nothing to load, and the views stay
        // empty.
        if (extras == null || !(qmComponent instanceof QMMessagingComponent)) {
            return;
        }
        QMMessage message = ((QMMessagingComponent) qmComponent).getMessageDAO().init(extras.getLong("ID"));
        try {
            if (!message.exists()) {
                return;
            }
            TextUtility.setText(mFromTextView, message.getSenderName());
            TextUtility.setText(mToTextView, message.getRecipientName());
            TextUtility.setText(mSubjectTextView, message.getSubject());
            TextUtility.setText(mBodyTextView, message.getBody());
            // Saving only when the value is not "1" avoids a write on every reopen; a null value
            // is treated as unread.
            if (!"1".equals(message.getIsRead())) {
                message.setIsRead("1");
                message.save();
            }
        } catch (Exception e) {
            QL.with(this).e("Could not mark message as read", e);
        } finally {
            // The finally block also runs after the early return for a missing row and after a
            // logged failure, so the loaded message is always invalidated.
            message.invalidate();
        }
    }

    @Override
    protected void styleViews() {
        if (styleSheet != null) {
            TextUtility.setTextStylePrimary(mSubjectTextView, styleSheet);
        }
    }
}
