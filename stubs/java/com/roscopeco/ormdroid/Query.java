// Small stand-in written for this project for the ormdroid library; it is not the original
// ormdroid code, only what this app uses.
package com.roscopeco.ormdroid;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** A select on one entity's table, made by {@link Entity#query(Class)}. */
public class Query<T extends Entity> {

    private final Class<T> type;
    private String where;
    private String[] args;

    Query(Class<T> type) {
        this.type = type;
    }

    /** Condition "column equals value"; the value is passed to SQLite as a bound parameter. */
    public static Condition eql(String column, Object value) {
        if (value == null) {
            return new Condition(Entity.quote(column) + " IS NULL", new String[0]);
        }
        return new Condition(Entity.quote(column) + " = ?", new String[]{Entity.toArg(value)});
    }

    /** Raw SQL where clause, used as written (no parameters). */
    public Query<T> where(String sql) {
        this.where = sql;
        this.args = null;
        return this;
    }

    public Query<T> where(Condition condition) {
        this.where = condition.sql;
        this.args = condition.args.clone();
        return this;
    }

    /** The first matching row, or null when none matches. */
    public T execute() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** All matching rows, in the order they were stored. */
    public List<T> executeMulti() {
        return run(null);
    }

    private List<T> run(String limit) {
        Entity.Table table = Entity.Table.of(type);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ORMDroidApplication.database().query(
                Entity.quote(table.name), null, where, args, null, null, "rowid", limit)) {
            while (cursor.moveToNext()) {
                rows.add(Entity.read(type, cursor));
            }
        }
        return rows;
    }

    /** A where-clause fragment with its bound values, as made by {@link #eql(String, Object)}. */
    public static final class Condition {
        final String sql;
        final String[] args;

        Condition(String sql, String[] args) {
            this.sql = sql;
            this.args = args;
        }

        @Override
        public String toString() {
            return sql;
        }
    }
}
