/*
 * Binds one folder's message rows from a cursor, using the DAO to turn each row into a QMMessage.
 * The folder type picks which party is shown and which folder a filter searches. Filtering runs on
 * a background thread, through a filter query provider if one is set, and otherwise through the
 * DAO search, which reports the hit count.
 */
package com.dralatix.conference.messaging.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

/**
 * Message rows of one folder: the other party (sender, or recipient in the Sent folder), subject
 * and time; unread messages in bold. Filtering searches the folder by the search type: 1 sender
 * name, 2 recipient name, 3 subject.
 */
public class MessageRowCursorAdapter extends QMCursorAdapter {

    protected MessageDAO mMessageDAO;
    protected String mFolderType;
    protected String mAttendeeId;
    protected TextView mNameTextView;
    protected TextView mSubjectTextView;
    protected TextView mTimeTextView;

    public MessageRowCursorAdapter(Context context, MessageDAO messageDAO, QMStyleSheet styleSheet, Cursor c,
                                   int rowLayout, String folderType, String attendeeId) {
        super(context, styleSheet, c, rowLayout, false);
        mMessageDAO = messageDAO;
        mFolderType = folderType;
        mAttendeeId = attendeeId;
    }

    @Override
    protected void bindContents(View rowView, Context context, Cursor cursor) {
        // The DAO reads the row the cursor is positioned on.
        QMMessage message = mMessageDAO.init(cursor);
        // Each row view carries its message id as its tag.
        rowView.setTag(message.getId());
        // These fields keep the views of the last bound row, which styleContents then styles.
        mNameTextView = (TextView) rowView.findViewById(R.id.messageRowName);
        mSubjectTextView = (TextView) rowView.findViewById(R.id.messageRowSubject);
        mTimeTextView = (TextView) rowView.findViewById(R.id.messageRowTime);
        // Compared without case to the enum name, so "qmsentfoldertype" also counts as Sent.
        boolean sent = QMMessagingComponent.QMFolderType.QMSentFolderType.name().equalsIgnoreCase(mFolderType);
        TextUtility.setText(mNameTextView, sent ? message.getRecipientName() : message.getSenderName());
        TextUtility.setText(mSubjectTextView, message.getSubject());
        String time = "";
        try {
            // The time is stored as a number string; for example, "abc" or null makes parseLong
            // throw NumberFormatException, and the field is left empty.
            time = DateTimeExtensions.formatTime(Long.parseLong(message.getTime()), "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            // No time stored: the field stays empty.
        }
        TextUtility.setText(mTimeTextView, time);
        // Only "1" counts as read; any other value, including null, shows the subject in bold.
        mSubjectTextView.setTypeface(null, "1".equals(message.getIsRead()) ? Typeface.NORMAL : Typeface.BOLD);
    }

    @Override
    protected void styleContents() {
        TextUtility.setTextStylePrimary(mNameTextView, styleSheet);
    }

    @Override
    public long getHeaderId(int position) {
        // Every row has header id 0, so all rows fall into one group with empty header text.
        return 0;
    }

    @Override
    protected String getHeaderViewText(int position) {
        return "";
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor c;
        // A filter query provider takes precedence; otherwise a null constraint searches with ""
        // and the result count is reported.
        if (getFilterQueryProvider() != null) {
            c = getFilterQueryProvider().runQuery(constraint);
        } else {
            c = mMessageDAO.searchMessages(mFolderType, mAttendeeId, getSearchType(), constraint == null ? "" : constraint.toString());
            sendMessageHandle(c.getCount());
        }
        return c;
    }
}
