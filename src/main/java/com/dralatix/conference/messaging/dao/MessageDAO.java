package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The attendee's messages (UserInfoDB.Messages).
 */
public abstract class MessageDAO extends QMBaseDAO<QMMessage> {

    public MessageDAO(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    /**
     * Active messages of the attendee in the folder, newest first.
     */
    public abstract Cursor getMessagesInFolder(String folder, String attendeeId);

    /**
     * Messages of getMessagesInFolder whose field contains text (ignoring case): search type 1
     * sender name, 2 recipient name, anything else subject. Empty text keeps every message.
     */
    public abstract Cursor searchMessages(String folder, String attendeeId, int searchType, String text);

}
