/*
 * Reads the attendee's messages from UserInfoDB. getMessagesInFolder builds one filtered,
 * newest-first query, and searchMessages runs that query and copies the matching rows into an
 * in-memory cursor. The init overloads turn a cursor row, a row id or an object id into a
 * QMMessage bound to the same database context.
 */
package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import java.util.Locale;

public class MessageDAOImpl extends MessageDAO {

    public MessageDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor) {
        super(qmContext, localeAccessor);
    }

    @Override
    public QMMessage init() {
        return new QMMessage(getDbContext());
    }

    @Override
    public QMMessage init(Cursor cursor) {
        return new QMMessage(getDbContext(), cursor);
    }

    @Override
    public QMMessage init(Cursor cursor, int position) {
        return new QMMessage(getDbContext(), cursor, position);
    }

    @Override
    public QMMessage init(String objectId) {
        return new QMMessage(getDbContext(), objectId);
    }

    @Override
    public QMMessage init(long id) {
        return new QMMessage(getDbContext(), id);
    }

    @Override
    public Cursor getListingData() {
        // With both filters null, getMessagesInFolder skips them, so the listing is every active
        // message of every folder and attendee.
        return getMessagesInFolder(null, null);
    }

    @Override
    public Cursor getMessagesInFolder(String folder, String attendeeId) {
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom(QMMessage.TABLE_NAME)
                .setWhereClause("qmActive", "1");
        // TextUtils.isEmpty is true for null and for "", so an empty argument drops that filter
        // and widens the query.
        if (!TextUtils.isEmpty(folder)) {
            query.setWhereClause(QMMessage.Folder, folder);
        }
        if (!TextUtils.isEmpty(attendeeId)) {
            query.setWhereClause(QMMessage.AttendeeId, attendeeId);
        }
        return query.setOrderBy("time DESC").execute();
    }

    @Override
    public Cursor searchMessages(String folder, String attendeeId, int searchType, String text) {
        Cursor all = getMessagesInFolder(folder, attendeeId);
        // Any searchType other than 1 or 2, such as 0 or 7, falls back to the subject column.
        String column = searchType == 1 ? QMMessage.SenderName : (searchType == 2 ? QMMessage.RecipientName : QMMessage.Subject);
        // The needle is trimmed and lower-cased with the same default locale as each value below;
        // text " Ann " becomes "ann" and matches the sender name "Joanne".
        String needle = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        // The match is done here rather than in SQL so the typed text never becomes part of a query.
        String[] columns = all.getColumnNames();
        MatrixCursor result = new MatrixCursor(columns);
        // getColumnIndex gives -1 when the chosen column is absent; value then stays null, so only
        // an empty needle keeps rows.
        int fieldIndex = all.getColumnIndex(column);
        if (all.moveToFirst()) {
            do {
                String value = fieldIndex >= 0 ? all.getString(fieldIndex) : null;
                if (needle.length() == 0 || (value != null && value.toLowerCase(Locale.getDefault()).contains(needle))) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // Every column is copied as text, and MatrixCursor parses that string when
                        // a caller later reads a number such as _id.
                        row[i] = all.getString(i);
                    }
                    result.addRow(row);
                }
            } while (all.moveToNext());
        }
        // The source cursor is closed once copied; the returned MatrixCursor holds its own rows
        // and is the caller's to close.
        all.close();
        return result;
    }

}
