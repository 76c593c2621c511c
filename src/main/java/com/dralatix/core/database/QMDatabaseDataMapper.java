/*
 * Holds one row's values keyed by column name. readRow fills it from a cursor's current row, and
 * the setters change single values. toContentValues turns the values back into the ContentValues
 * that insert and update take, optionally keeping only a given set of columns such as the one
 * QMDatabase.getTableColumns returns. The getters do not throw on a missing or mismatched value;
 * they fall back to "" or 0.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The column values of one row, keyed by column name. Values read from a cursor keep their SQLite
 * type (Long, Double, String, byte[] or null); the typed getters convert as needed and give "" or
 * 0 for a missing or NULL value.
 */
public class QMDatabaseDataMapper {

    /**
     * LinkedHashMap keeps the order in which columns were first put, so toContentValues and
     * toString list them in that order; putting an existing column again replaces its value but
     * keeps its place.
     */
    private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();

    public QMDatabaseDataMapper() {
    }

    /**
     * Copies every column of the cursor's current row.
     */
    public QMDatabaseDataMapper(Cursor cursor) {
        readRow(cursor);
    }

    /**
     * The cursor must already be on a row. Existing values are overwritten but not cleared, and
     * when two result columns share a name, the later one wins.
     */
    public void readRow(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        for (int i = 0; i < columnNames.length; i++) {
            Object value;
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    value = null;
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(i);
                    break;
                // Covers FIELD_TYPE_STRING.
                default:
                    value = cursor.getString(i);
                    break;
            }
            mValues.put(columnNames[i], value);
        }
    }

    public Object getValue(String column) {
        return mValues.get(column);
    }

    public void remove(String column) {
        mValues.remove(column);
    }

    public void clear() {
        mValues.clear();
    }

    public String getString(String column) {
        Object value = mValues.get(column);
        if (value == null) {
            return "";
        }
        // A whole Double prints without ".0": 3.0 gives "3", while 2.5 gives "2.5"; infinities are
        // excluded and NaN fails the rint comparison, so both fall through to toString.
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value.toString();
    }

    public long getLong(String column) {
        Object value = mValues.get(column);
        // Doubles are truncated toward zero, so 2.9 gives 2.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                // "12.7" fails parseLong and then gives 12 through parseDouble; "abc" gives 0.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }
        return 0;
    }

    public int getInt(String column) {
        // The cast keeps only the low 32 bits, so 4294967297 gives 1.
        return (int) getLong(column);
    }

    public void setValue(String column, String value) {
        mValues.put(column, value);
    }

    public void setValue(String column, int value) {
        // Widened to Long, so every integer value takes the Long branch of toContentValues.
        mValues.put(column, (long) value);
    }

    public void setValue(String column, long value) {
        mValues.put(column, value);
    }

    public void setValue(String column, double value) {
        mValues.put(column, value);
    }

    /**
     * Stored as 1 or 0.
     */
    public void setValue(String column, boolean value) {
        // Read back, getLong gives 1 or 0 and getString gives "1" or "0".
        mValues.put(column, value ? 1L : 0L);
    }

    /**
     * The values of the given columns only (all columns when null), ready for insert or update.
     */
    public ContentValues toContentValues(Set<String> onlyColumns) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            String column = entry.getKey();
            // Membership uses the set's own comparison; with the case-insensitive set from
            // getTableColumns, "APPID" matches "appId". Columns the set lacks are dropped, so
            // extra fields in the mapper are not written.
            if (onlyColumns != null && !onlyColumns.contains(column)) {
                continue;
            }
            Object value = entry.getValue();
            if (value == null) {
                // A null value writes SQL NULL into the column instead of leaving the column out.
                contentValues.putNull(column);
            } else if (value instanceof Long) {
                contentValues.put(column, (Long) value);
            } else if (value instanceof Integer) {
                contentValues.put(column, (Integer) value);
            } else if (value instanceof Double) {
                contentValues.put(column, (Double) value);
            } else if (value instanceof byte[]) {
                contentValues.put(column, (byte[]) value);
            } else {
                contentValues.put(column, value.toString());
            }
        }
        return contentValues;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            // More than one character means an entry already follows "{", so a separator is
            // needed; blobs are shown as <blob> in place of their bytes.
            if (builder.length() > 1) {
                builder.append(", ");
            }
            Object value = entry.getValue();
            builder.append(entry.getKey()).append('=')
                    .append(value instanceof byte[] ? "<blob>" : value);
        }
        return builder.append('}').toString();
    }
}
