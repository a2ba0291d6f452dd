// Small stand-in written for this project for the ormdroid library; it is not the original
// ormdroid code, only what this app uses.
package com.roscopeco.ormdroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class of stored models. Each subclass gets a table named after its simple class name
 * (lower case), with one column per public, non-static, non-transient field. The primary key is
 * the field marked {@code @Column(primaryKey = true)}, else a field named {@code id} or
 * {@code _id}. An int or long key that is 0 on save is assigned by the database and written back.
 */
public abstract class Entity {

    public static <T extends Entity> Query<T> query(Class<T> type) {
        return new Query<>(type);
    }

    /** Inserts this row, or replaces the stored row with the same primary key. */
    public void save() {
        Table table = Table.of(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.fields) {
                putValue(values, quote(field.getName()), field.get(this));
            }
            boolean assignKey = table.autoKey && isUnsetKey(table.key.get(this));
            if (assignKey) {
                values.remove(quote(table.key.getName()));
            }
            long rowId = ORMDroidApplication.database().insertWithOnConflict(
                    quote(table.name), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new android.database.SQLException("Could not save into " + table.name);
            }
            if (assignKey) {
                Class<?> keyType = table.key.getType();
                if (keyType == int.class || keyType == Integer.class) {
                    table.key.set(this, (int) rowId);
                } else {
                    table.key.set(this, rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the stored row with this object's primary key. */
    public void delete() {
        Table table = Table.of(getClass());
        try {
            Object key = table.key.get(this);
            if (key == null) {
                return;
            }
            ORMDroidApplication.database().delete(quote(table.name),
                    quote(table.key.getName()) + " = ?", new String[]{toArg(key)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes every stored row of this object's class. */
    public void deleteAll() {
        ORMDroidApplication.database().delete(quote(Table.of(getClass()).name), null, null);
    }

    private static boolean isUnsetKey(Object key) {
        return key == null || ((Number) key).longValue() == 0;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Unsupported value type " + value.getClass());
        }
    }

    /** Turns a value into a selection argument string (booleans become 1 or 0). */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** Reads the row under the cursor into a new instance of the table's class. */
    static <T extends Entity> T read(Class<T> type, Cursor cursor) {
        Table table = Table.of(type);
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            for (Field field : table.fields) {
                int index = cursor.getColumnIndexOrThrow(field.getName());
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (t == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }

    /** Table layout of one entity class; the table is created the first time it is needed. */
    static final class Table {
        private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

        final String name;
        final List<Field> fields = new ArrayList<>();
        final Field key;
        final boolean autoKey;

        /** The tables are created again in a newly opened database. */
        static void forget() {
            TABLES.clear();
        }

        static Table of(Class<?> type) {
            Table table = TABLES.get(type);
            if (table == null) {
                synchronized (TABLES) {
                    table = TABLES.get(type);
                    if (table == null) {
                        table = new Table(type);
                        ORMDroidApplication.database().execSQL(table.createSql());
                        TABLES.put(type, table);
                    }
                }
            }
            return table;
        }

        private Table(Class<?> type) {
            name = type.getSimpleName().toLowerCase(java.util.Locale.ROOT);
            Field marked = null;
            Field named = null;
            for (Field field : type.getFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                sqlType(field.getType()); // rejects unsupported types early
                fields.add(field);
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.primaryKey()) {
                    marked = field;
                } else if (field.getName().equals("id") || field.getName().equals("_id")) {
                    named = field;
                }
            }
            key = marked != null ? marked : named;
            if (key == null) {
                throw new IllegalArgumentException(type.getName() + " has no primary key field");
            }
            Class<?> k = key.getType();
            autoKey = k == int.class || k == Integer.class || k == long.class || k == Long.class;
        }

        private String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                if (field == key) {
                    sql.append(" PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        private static String sqlType(Class<?> t) {
            if (t == String.class) {
                return "TEXT";
            }
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class) {
                return "REAL";
            }
            throw new IllegalArgumentException("Unsupported field type " + t.getName());
        }
    }
}
