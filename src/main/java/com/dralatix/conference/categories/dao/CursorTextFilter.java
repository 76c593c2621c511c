package com.dralatix.conference.categories.dao;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.Locale;

/**
 * Narrows a listing cursor to the rows whose text columns contain a search text, ignoring case.
 * The search text never becomes part of any SQL, so it needs no escaping.
 */
public final class CursorTextFilter {

    private CursorTextFilter() {
    }

    /**
     * Rows of source (in its order) whose given columns, joined by one space, contain text. An
     * empty or null text returns source itself; otherwise source is closed and a copy of the
     * matching rows is returned.
     */
    public static Cursor filter(Cursor source, String text, String... columns) {
        if (source == null || text == null || text.trim().length() == 0) {
            return source;
        }
        String needle = text.trim().toLowerCase(Locale.getDefault());
        String[] names = source.getColumnNames();
        MatrixCursor result = new MatrixCursor(names, source.getCount());
        if (source.moveToFirst()) {
            do {
                StringBuilder haystack = new StringBuilder();
                for (String column : columns) {
                    int index = source.getColumnIndex(column);
                    if (index >= 0 && !source.isNull(index)) {
                        haystack.append(source.getString(index)).append(' ');
                    }
                }
                if (haystack.toString().toLowerCase(Locale.getDefault()).contains(needle)) {
                    result.addRow(copyRow(source, names.length));
                }
            } while (source.moveToNext());
        }
        source.close();
        return result;
    }

    private static Object[] copyRow(Cursor cursor, int columnCount) {
        Object[] row = new Object[columnCount];
        for (int i = 0; i < columnCount; i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    row[i] = null;
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    row[i] = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row[i] = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    row[i] = cursor.getBlob(i);
                    break;
                default:
                    row[i] = cursor.getString(i);
                    break;
            }
        }
        return row;
    }
}
