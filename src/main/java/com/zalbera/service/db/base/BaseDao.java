/*
 * Maps entity objects to one SQLite table by reflection. init names the table and creates it.
 * values turns an entity's fields into ContentValues for insert and update. whereClause turns a
 * probe entity's set fields into an and-joined clause with bound arguments for delete, update,
 * query and queryCount, and toEntities fills new instances from cursor columns of the same names.
 * init must run before any other method, since all of them use the database and table name it
 * stores.
 */
package com.zalbera.service.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of entity T, named "t_" + T's simple name with a small first letter, one column per
 * field (non-static, non-transient). A "where" entity matches on its set fields: non-null
 * objects, and primitives other than 0/false; a null where matches every row. Values always go
 * to SQLite as arguments.
 */
public abstract class BaseDao<T, ID> {

    private SQLiteDatabase database;

    private Class<T> entityClass;

    private String tableName;

    /** Called once by DaoManager: binds the DAO to its database and creates its table. */
    public void init(SQLiteDatabase database, Class<T> entityClass) {
        this.database = database;
        this.entityClass = entityClass;
        String name = entityClass.getSimpleName();
        // For an entity class UserInfo this gives t_userInfo; an anonymous class has an empty
        // simple name, so charAt(0) throws.
        this.tableName = "t_" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
        // Because of "if not exists", an existing table keeps its old columns when the entity
        // later gains fields.
        database.execSQL(createTable());
    }

    public String getTableName() {
        return tableName;
    }

    /** The CREATE statement; by default one column per field, "id" the primary key. */
    protected String createTable() {
        StringBuilder sql = new StringBuilder("create table if not exists " + tableName + " (");
        List<Field> fields = fields(entityClass);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            Class<?> t = f.getType();
            // String maps to TEXT, float and double (boxed or not) to REAL, and everything else,
            // booleans and longs included, to Integer.
            String type = t == String.class ? "TEXT"
                    : (t == double.class || t == Double.class || t == float.class || t == Float.class) ? "REAL"
                    : "Integer";
            sql.append(i > 0 ? ", " : "").append(f.getName()).append(' ').append(type);
            // A field named id becomes "id Integer primary key", which SQLite treats as the row
            // id, so inserting a null id lets SQLite assign one.
            if (f.getName().equals("id")) {
                sql.append(" primary key");
            }
        }
        return sql.append(")").toString();
    }

    @SuppressWarnings("unchecked")
    public ID insert(T entity) {
        // Every field is written, nulls as NULL and unset primitives as 0; the result is
        // SQLiteDatabase's row id, -1 on failure, boxed as Long whatever ID is.
        return (ID) Long.valueOf(database.insert(tableName, null, values(entity, false)));
    }

    public int delete(T where) {
        List<String> args = new ArrayList<String>();
        // A null where, or one with no set fields, yields a null clause and deletes every row.
        return database.delete(tableName, whereClause(where, args), args.toArray(new String[0]));
    }

    public int update(T entity, T where) {
        List<String> args = new ArrayList<String>();
        // Only set fields are written, so update cannot change a column to null, 0 or false.
        return database.update(tableName, values(entity, true), whereClause(where, args), args.toArray(new String[0]));
    }

    public List<T> query(T where, Class<T> clazz) {
        return query(where, clazz, null, null, null);
    }

    public List<T> query(T where, Class<T> clazz, String groupBy, String having, String orderBy) {
        List<String> args = new ArrayList<String>();
        Cursor cursor = database.query(tableName, null, whereClause(where, args), args.toArray(new String[0]),
                groupBy, having, orderBy);
        return toEntities(cursor, clazz);
    }

    public List<T> query(String sql, String[] selectionArgs, Class<T> clazz) {
        return toEntities(database.rawQuery(sql, selectionArgs), clazz);
    }

    public List<Map<String, Object>> query(String sql, String[] selectionArgs) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    int type = cursor.getType(i);
                    // Each column is boxed by its stored SQLite type: NULL becomes null, INTEGER
                    // becomes Long, FLOAT becomes Double, and anything else is read through
                    // getString.
                    row.put(cursor.getColumnName(i), type == Cursor.FIELD_TYPE_NULL ? null
                            : type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
                            : type == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(i)
                            : cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public Long queryCount(T where) {
        List<String> args = new ArrayList<String>();
        String clause = whereClause(where, args);
        Cursor cursor = database.rawQuery("select count(*) from " + tableName
                + (clause == null ? "" : " where " + clause), args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<Field>();
        // Walks from the entity class up to, but not including, Object, so subclass fields come
        // first and set the column order of the CREATE statement.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())
                        && !f.isSynthetic()) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isSet(Field f, Object value) {
        if (value == null) {
            return false;
        }
        if (!f.getType().isPrimitive()) {
            return true;
        }
        // A primitive counts as set only when it is non-zero or true: int 0 and boolean false are
        // skipped, while a boxed Integer 0 or Boolean false counts as set.
        return value instanceof Boolean ? (Boolean) value : ((Number) value).doubleValue() != 0;
    }

    private ContentValues values(T entity, boolean onlySet) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            if (onlySet && !isSet(f, v)) {
                continue;
            }
            if (v == null) {
                values.putNull(f.getName());
            } else if (v instanceof Boolean) {
                values.put(f.getName(), (Boolean) v ? 1 : 0);
            } else if (v instanceof Number) {
                // Float and Double go in as REAL; every other Number is stored through longValue.
                if (v instanceof Double || v instanceof Float) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            } else {
                // Any other type, such as an enum, is stored as its toString text.
                values.put(f.getName(), v.toString());
            }
        }
        return values;
    }

    private String whereClause(T where, List<String> args) {
        if (where == null) {
            return null;
        }
        StringBuilder clause = new StringBuilder();
        for (Field f : fields(where.getClass())) {
            Object v = get(f, where);
            if (!isSet(f, v)) {
                continue;
            }
            // For example, a probe with name "a", primitive age 0 and Boolean active false yields
            // the terms name = ? and active = ? with arguments "a" and "0"; age is skipped as an
            // unset primitive.
            clause.append(clause.length() > 0 ? " and " : "").append(f.getName()).append(" = ?");
            args.add(v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString());
        }
        // Null, not empty, when no field is set, so callers get an unfiltered statement.
        return clause.length() == 0 ? null : clause.toString();
    }

    private List<T> toEntities(Cursor cursor, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        try {
            List<Field> fields = fields(clazz);
            while (cursor.moveToNext()) {
                // Uses the no-argument constructor without setAccessible, so that constructor must
                // be accessible; any reflective failure is rethrown as IllegalStateException, and
                // the cursor is still closed.
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    // Columns absent from the result or holding NULL leave the field at its
                    // default.
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    // Only String, int, long, double, float and boolean fields (boxed or not) are
                    // read; fields of other types stay at their defaults.
                    Object v = t == String.class ? cursor.getString(i)
                            : (t == int.class || t == Integer.class) ? (Object) cursor.getInt(i)
                            : (t == long.class || t == Long.class) ? (Object) cursor.getLong(i)
                            : (t == double.class || t == Double.class) ? (Object) cursor.getDouble(i)
                            : (t == float.class || t == Float.class) ? (Object) cursor.getFloat(i)
                            : (t == boolean.class || t == Boolean.class) ? (Object) (cursor.getInt(i) != 0)
                            : null;
                    if (v != null) {
                        f.set(entity, v);
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + clazz.getName() + " rows", e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
