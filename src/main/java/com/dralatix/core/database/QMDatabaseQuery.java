package com.dralatix.core.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.dralatix.application.QMApplication;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fluent SELECT builder. Every setter returns this. Values given to setWhereClause are bound as
 * parameters; setWhere, setJoin and setOrderByWithOverride take raw SQL.
 *
 * With joins, setSelect("*") selects only the FROM table's columns ("Documents.*"), so a row keeps
 * that table's _id, and bare column names in WHERE and ORDER BY that belong to the FROM table are
 * qualified with it, so they cannot be ambiguous.
 *
 * execute() runs on the cached connection of the database manager, with the companion database
 * attached (UserInfoDB to ConferenceDB, ConferenceDB to UserInfoDB), so "ConferenceDB.Events"
 * style names work (SnapAppDB is used alone). The returned cursor is already on its first row (when
 * it has one), and a "while (c.moveToNext())" loop still starts with that row (see FirstRowCursor).
 */
public class QMDatabaseQuery {

    private static final String TAG = "QPDatabaseQuery";
    private static final Pattern BARE_NAME = Pattern.compile("^([A-Za-z_][A-Za-z0-9_]*)(\\s+(?i:ASC|DESC))?$");
    private static final Pattern LOWER_OF_BARE_NAME = Pattern.compile("^(?i:lower)\\(\\s*([A-Za-z_][A-Za-z0-9_]*)\\s*\\)(\\s+(?i:ASC|DESC))?$");

    public enum JOIN_TYPE {
        INNER_JOIN("INNER JOIN"),
        LEFT_JOIN("LEFT JOIN"),
        LEFT_OUTER_JOIN("LEFT OUTER JOIN"),
        CROSS_JOIN("CROSS JOIN");

        private final String sql;

        JOIN_TYPE(String sql) {
            this.sql = sql;
        }

        public String getSql() {
            return sql;
        }
    }

    /** One WHERE condition: either a bound "column = ?" or a raw SQL condition. */
    private static class Condition {
        final String column;
        final String value;
        final String raw;

        Condition(String column, String value, String raw) {
            this.column = column;
            this.value = value;
            this.raw = raw;
        }
    }

    /** One join: a raw clause, or joinTable.joinColumn = otherTable.otherColumn (null table: FROM). */
    private static class Join {
        final String raw;
        final JOIN_TYPE type;
        final String joinTable;
        final String joinColumn;
        final String otherTable;
        final String otherColumn;

        Join(String raw, JOIN_TYPE type, String joinTable, String joinColumn, String otherTable, String otherColumn) {
            this.raw = raw;
            this.type = type;
            this.joinTable = joinTable;
            this.joinColumn = joinColumn;
            this.otherTable = otherTable;
            this.otherColumn = otherColumn;
        }
    }

    private QMDBContext mDbContext;
    private String mDbName;
    private String mSelect = "*";
    private boolean mDistinct = false;
    private String mFrom;
    private final List<Join> mJoins = new ArrayList<Join>();
    private final List<Condition> mConditions = new ArrayList<Condition>();
    private final List<String> mOrderBy = new ArrayList<String>();
    private String mOrderByOverride;
    private String mLimit;

    /**
     * A builder for buildQueryString only; execute() needs the (QMDBContext, String) form.
     */
    public QMDatabaseQuery() {
    }

    public QMDatabaseQuery(QMDBContext dbContext, String dbName) {
        mDbContext = dbContext;
        mDbName = dbName;
    }

    /**
     * Example: lowerFunction("title") gives "lower(title)".
     */
    public static String lowerFunction(String column) {
        return "lower(" + column + ")";
    }

    public QMDatabaseQuery setSelect(String select) {
        mSelect = select;
        return this;
    }

    public QMDatabaseQuery addDistinct() {
        mDistinct = true;
        return this;
    }

    public QMDatabaseQuery setFrom(String from) {
        mFrom = from;
        return this;
    }

    /**
     * Adds "column = ?" with value bound (IS NULL for a null value). Conditions are ANDed.
     */
    public QMDatabaseQuery setWhereClause(String column, String value) {
        mConditions.add(new Condition(column, value, null));
        return this;
    }

    /**
     * Adds "table.column = ?" with value bound.
     */
    public QMDatabaseQuery setWhereClause(String table, String column, String value) {
        mConditions.add(new Condition(table + "." + column, value, null));
        return this;
    }

    /**
     * Adds a raw SQL condition, ANDed with the others. Null or empty is ignored.
     */
    public QMDatabaseQuery setWhere(String rawCondition) {
        if (rawCondition != null && rawCondition.trim().length() > 0) {
            mConditions.add(new Condition(null, null, rawCondition));
        }
        return this;
    }

    /**
     * joinTable.column = from.column
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String joinTable, String column) {
        return setJoinClause(joinType, joinTable, column, column);
    }

    /**
     * joinTable.joinColumn = from.fromColumn
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String joinTable, String joinColumn, String fromColumn) {
        mJoins.add(new Join(null, joinType, joinTable, joinColumn, null, fromColumn));
        return this;
    }

    /**
     * joinTable.joinColumn = otherTable.otherColumn
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE joinType, String joinTable, String joinColumn,
                                         String otherTable, String otherColumn) {
        mJoins.add(new Join(null, joinType, joinTable, joinColumn, otherTable, otherColumn));
        return this;
    }

    /**
     * Adds a raw join clause (e.g. "LEFT OUTER JOIN x AS y ON ...").
     */
    public QMDatabaseQuery setJoin(String rawJoin) {
        if (rawJoin != null && rawJoin.trim().length() > 0) {
            mJoins.add(new Join(rawJoin.trim(), null, null, null, null, null));
        }
        return this;
    }

    /**
     * Order terms, in order: column names, "column DESC", lowerFunction(...) or other expressions.
     */
    public QMDatabaseQuery setOrderBy(String... orderBy) {
        if (orderBy != null) {
            for (String term : orderBy) {
                if (term != null && term.trim().length() > 0) {
                    mOrderBy.add(term.trim());
                }
            }
        }
        return this;
    }

    /**
     * Replaces the whole ORDER BY with this raw clause, used as given; a non-empty suffix (e.g.
     * "DESC") is appended after it.
     */
    public QMDatabaseQuery setOrderByWithOverride(String orderClause, String suffix) {
        String clause = orderClause == null ? "" : orderClause.trim();
        if (suffix != null && suffix.trim().length() > 0) {
            clause = clause + " " + suffix.trim();
        }
        mOrderByOverride = clause;
        return this;
    }

    public QMDatabaseQuery setLimit(String limit) {
        mLimit = limit;
        return this;
    }

    /**
     * The SQL text, with "?" for every value of setWhereClause (see getArguments).
     */
    public String buildQueryString() {
        return build(null);
    }

    /**
     * The bound values, in the order of their "?" in buildQueryString.
     */
    public String[] getArguments() {
        List<String> args = new ArrayList<String>();
        for (Condition condition : mConditions) {
            if (condition.raw == null && condition.value != null) {
                args.add(condition.value);
            }
        }
        return args.toArray(new String[args.size()]);
    }

    /**
     * Runs the built query. Throws IllegalStateException for a builder made without a database.
     */
    public Cursor execute() {
        QMDatabase database = getDatabase();
        Set<String> fromColumns = null;
        if (!mJoins.isEmpty() && mFrom != null) {
            fromColumns = database.getTableColumns(mFrom);
        }
        String sql = build(fromColumns);
        String[] args = getArguments();
        QL.with(this).key(QL.LOG_KEY.SQL).d(sql + " " + Arrays.toString(args));
        return positioned(database.runQuery(sql, args));
    }

    /**
     * Runs raw SQL on this builder's database.
     */
    public Cursor execute(String rawSql) {
        QL.with(this).key(QL.LOG_KEY.SQL).d(rawSql);
        return positioned(getDatabase().runQuery(rawSql));
    }

    private Cursor positioned(Cursor cursor) {
        return cursor == null ? null : new FirstRowCursor(cursor);
    }

    /**
     * Starts on the first row, so a count can be read at once; until a row is read or the cursor is
     * moved otherwise, the first moveToNext() stays on that row, so "while (c.moveToNext())" loops
     * see every row too.
     */
    private static class FirstRowCursor extends CursorWrapper {

        private boolean mUntouched;

        FirstRowCursor(Cursor cursor) {
            super(cursor);
            mUntouched = cursor.moveToFirst();
        }

        private void touch() {
            mUntouched = false;
        }

        @Override
        public boolean moveToNext() {
            if (mUntouched && getPosition() == 0) {
                touch();
                return true;
            }
            touch();
            return super.moveToNext();
        }

        @Override
        public boolean move(int offset) {
            touch();
            return super.move(offset);
        }

        @Override
        public boolean moveToPosition(int position) {
            touch();
            return super.moveToPosition(position);
        }

        @Override
        public boolean moveToFirst() {
            touch();
            return super.moveToFirst();
        }

        @Override
        public boolean moveToLast() {
            touch();
            return super.moveToLast();
        }

        @Override
        public boolean moveToPrevious() {
            touch();
            return super.moveToPrevious();
        }

        @Override
        public String getString(int columnIndex) {
            touch();
            return super.getString(columnIndex);
        }

        @Override
        public byte[] getBlob(int columnIndex) {
            touch();
            return super.getBlob(columnIndex);
        }

        @Override
        public short getShort(int columnIndex) {
            touch();
            return super.getShort(columnIndex);
        }

        @Override
        public int getInt(int columnIndex) {
            touch();
            return super.getInt(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            touch();
            return super.getLong(columnIndex);
        }

        @Override
        public float getFloat(int columnIndex) {
            touch();
            return super.getFloat(columnIndex);
        }

        @Override
        public double getDouble(int columnIndex) {
            touch();
            return super.getDouble(columnIndex);
        }

        @Override
        public boolean isNull(int columnIndex) {
            touch();
            return super.isNull(columnIndex);
        }

        @Override
        public int getType(int columnIndex) {
            touch();
            return super.getType(columnIndex);
        }
    }

    protected QMDatabase getDatabase() {
        if (mDbContext == null || mDbName == null) {
            throw new IllegalStateException("QMDatabaseQuery needs a QMDBContext and a database name to execute");
        }
        QMDatabaseManagerImpl manager = QMDatabaseManagerImpl.getInstance(QMApplication.context);
        if (QMDatabaseManager.SNAP_APP_DB_ALIAS.equals(mDbName)) {
            // The container's event list never joins other databases.
            return manager.getQMDatabase(mDbContext, mDbName);
        }
        // The companion file is opened (created from its stock copy and encrypted) before it is
        // attached, because ATTACH would otherwise create it empty.
        manager.getQMDatabase(mDbContext, getCompanionDbName(mDbName));
        return manager.getQPDatabaseWithAttachedDB(mDbContext, mDbName);
    }

    /**
     * The database that QMDatabaseManagerImpl attaches to dbName.
     */
    static String getCompanionDbName(String dbName) {
        return QMDatabaseManager.CONFERENCE_DB_ALIAS.equals(dbName)
                ? QMDatabaseManager.USER_DB_ALIAS : QMDatabaseManager.CONFERENCE_DB_ALIAS;
    }

    private String build(Set<String> fromColumns) {
        boolean joined = !mJoins.isEmpty();
        StringBuilder sql = new StringBuilder("SELECT ");
        if (mDistinct) {
            sql.append("DISTINCT ");
        }
        String select = mSelect == null || mSelect.trim().length() == 0 ? "*" : mSelect.trim();
        if (joined && "*".equals(select) && mFrom != null) {
            select = mFrom + ".*";
        }
        sql.append(select);
        if (mFrom != null) {
            sql.append(" FROM ").append(mFrom);
        }
        for (Join join : mJoins) {
            sql.append(' ');
            if (join.raw != null) {
                sql.append(join.raw);
            } else {
                String otherTable = join.otherTable == null ? mFrom : join.otherTable;
                sql.append(join.type.getSql()).append(' ').append(join.joinTable)
                        .append(" ON ").append(join.joinTable).append('.').append(join.joinColumn)
                        .append(" = ").append(otherTable).append('.').append(join.otherColumn);
            }
        }
        if (!mConditions.isEmpty()) {
            sql.append(" WHERE ");
            boolean first = true;
            for (Condition condition : mConditions) {
                if (!first) {
                    sql.append(" AND ");
                }
                first = false;
                if (condition.raw != null) {
                    sql.append('(').append(condition.raw).append(')');
                } else {
                    sql.append(qualify(condition.column, fromColumns));
                    sql.append(condition.value == null ? " IS NULL" : " = ?");
                }
            }
        }
        if (mOrderByOverride != null && mOrderByOverride.length() > 0) {
            sql.append(" ORDER BY ").append(mOrderByOverride);
        } else if (!mOrderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < mOrderBy.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(qualifyOrderTerm(mOrderBy.get(i), fromColumns));
            }
        }
        if (mLimit != null && mLimit.trim().length() > 0) {
            sql.append(" LIMIT ").append(mLimit.trim());
        }
        return sql.toString();
    }

    private String qualify(String column, Set<String> fromColumns) {
        if (fromColumns != null && column.indexOf('.') < 0 && fromColumns.contains(column)) {
            return mFrom + "." + column;
        }
        return column;
    }

    private String qualifyOrderTerm(String term, Set<String> fromColumns) {
        if (fromColumns == null) {
            return term;
        }
        Matcher bare = BARE_NAME.matcher(term);
        if (bare.matches()) {
            return qualify(bare.group(1), fromColumns) + (bare.group(2) == null ? "" : bare.group(2));
        }
        Matcher lower = LOWER_OF_BARE_NAME.matcher(term);
        if (lower.matches()) {
            return lowerFunction(qualify(lower.group(1), fromColumns)) + (lower.group(2) == null ? "" : lower.group(2));
        }
        return term;
    }

    @Override
    public String toString() {
        return buildQueryString() + " " + Arrays.toString(getArguments());
    }
}
