// Stand-in for LitePal (org.litepal), which no reachable registry serves: the object store underneath
// LitePal and LitePalSupport, on Android's own SQLite. Table = lowercase simple class name; columns =
// the model's non-static fields plus id INTEGER PRIMARY KEY AUTOINCREMENT; tables are created (and
// missing columns added) on first use. A model field named "id" holds the row id.
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DataHandler {

    private static Context helperContext;
    private static SQLiteOpenHelper helper;
    private static final Set<String> ready = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    private DataHandler() {
    }

    /** Opens "abfw.db" for the given application context, re-opening it when the application changed. */
    public static synchronized SQLiteDatabase database(Context context) {
        if (context == null) {
            throw new IllegalStateException("LitePal: no context (use LitePalApplication)");
        }
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            ready.clear();
            // The database name and version 1 are fixed here, and onCreate and onUpgrade do
            // nothing. LitePal reads the name and version from litepal.xml and rebuilds its tables
            // when that version goes up.
            helper = new SQLiteOpenHelper(context, "abfw.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** Stored fields of a model: non-static, non-transient fields of a supported type, up to LitePalSupport. */
    public static synchronized List<Field> fields(Class<?> c) {
        List<Field> list = fieldCache.get(c);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Only the field's Java type decides whether it is stored. LitePal's @Column
                    // settings (ignore, unique, nullable, defaultValue) are not read, and fields
                    // that refer to other models are skipped, so the associations LitePal builds
                    // from them are never created.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            fieldCache.put(c, list);
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    private static boolean isId(Field f) {
        return f.getName().equalsIgnoreCase("id");
    }

    /** The open database with the model's table in place. */
    public static SQLiteDatabase db(Context context, Class<?> c) {
        SQLiteDatabase db = database(context);
        String t = table(c);
        if (ready.contains(t)) {
            return db;
        }
        // Not the class lock: a thread inside a transaction must still get the database while another creates a table.
        synchronized (ready) {
            if (ready.contains(t)) {
                return db;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + t + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(c)) {
                if (!isId(f)) sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
            Set<String> have = new HashSet<>();
            Cursor cur = db.rawQuery("PRAGMA table_info(\"" + t + "\")", null);
            try {
                while (cur.moveToNext()) have.add(cur.getString(cur.getColumnIndex("name")).toLowerCase(Locale.ROOT));
            } finally {
                cur.close();
            }
            // Missing columns are only added here. Columns whose fields were removed or retyped
            // stay as they are, unlike in LitePal, which alters the table on a version upgrade.
            for (Field f : fields(c)) {
                if (!have.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE \"" + t + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
            ready.add(t);
        }
        return db;
    }

    public static Context context() {
        return org.litepal.LitePal.context();
    }

    /** Inserts the object as a new row, or updates its row when it was saved before. */
    public static void save(LitePalSupport obj) {
        Class<?> c = obj.getClass();
        SQLiteDatabase db = db(context(), c);
        List<Field> cols = new ArrayList<>();
        Field idField = null;
        for (Field f : fields(c)) {
            if (isId(f)) idField = f; else cols.add(f);
        }
        StringBuilder sql = new StringBuilder();
        if (obj.baseObjId > 0) {
            sql.append("UPDATE \"").append(table(c)).append("\" SET ");
            for (int i = 0; i < cols.size(); i++) sql.append(i > 0 ? ", \"" : "\"").append(cols.get(i).getName()).append("\" = ?");
            sql.append(" WHERE id = ?");
        } else {
            sql.append("INSERT INTO \"").append(table(c)).append("\" (");
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < cols.size(); i++) {
                sql.append(i > 0 ? ", \"" : "\"").append(cols.get(i).getName()).append('"');
                q.append(i > 0 ? ", ?" : "?");
            }
            if (cols.isEmpty()) sql.append("id) VALUES (NULL)"); else sql.append(") VALUES (").append(q).append(')');
        }
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < cols.size(); i++) bind(st, i + 1, get(cols.get(i), obj));
            if (obj.baseObjId > 0) {
                st.bindLong(cols.size() + 1, obj.baseObjId);
                st.executeUpdateDelete();
            } else {
                obj.baseObjId = st.executeInsert();
                if (idField != null) setValue(idField, obj, obj.baseObjId);
            }
        } finally {
            st.close();
        }
    }

    private static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) st.bindNull(i);
        else if (v instanceof String) st.bindString(i, (String) v);
        else if (v instanceof Boolean) st.bindLong(i, (Boolean) v ? 1 : 0);
        else if (v instanceof Date) st.bindLong(i, ((Date) v).getTime());
        else if (v instanceof Double || v instanceof Float) st.bindDouble(i, ((Number) v).doubleValue());
        else st.bindLong(i, ((Number) v).longValue());
    }

    /** Runs a query and turns each row into a model object: no-arg constructor, fields set by column name. */
    public static <T> List<T> query(Class<T> c, String sql, String[] args) {
        SQLiteDatabase db = db(context(), c);
        Map<String, Field> byName = new HashMap<>();
        for (Field f : fields(c)) byName.put(f.getName().toLowerCase(Locale.ROOT), f);
        List<T> result = new ArrayList<>();
        Cursor cur = db.rawQuery(sql, args);
        try {
            String[] names = cur.getColumnNames();
            while (cur.moveToNext()) {
                T obj = c.getDeclaredConstructor().newInstance();
                for (int i = 0; i < names.length; i++) {
                    String name = names[i].trim().toLowerCase(Locale.ROOT);
                    if (name.equals("id") && obj instanceof LitePalSupport && !cur.isNull(i)) {
                        ((LitePalSupport) obj).baseObjId = cur.getLong(i);
                    }
                    Field f = byName.get(name);
                    if (f != null) setColumn(f, obj, cur, i);
                }
                result.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot create " + c.getName(), e);
        } finally {
            cur.close();
        }
        return result;
    }

    private static void setColumn(Field f, Object obj, Cursor cur, int i) {
        Class<?> t = f.getType();
        if (cur.isNull(i)) {
            if (!t.isPrimitive()) setValue(f, obj, null);
            return;
        }
        Object v;
        if (t == String.class) v = cur.getString(i);
        else if (t == double.class || t == Double.class) v = cur.getDouble(i);
        else if (t == float.class || t == Float.class) v = cur.getFloat(i);
        else if (t == boolean.class || t == Boolean.class) v = cur.getLong(i) != 0;
        else if (t == Date.class) v = new Date(cur.getLong(i));
        else v = cur.getLong(i);
        setValue(f, obj, v);
    }

    private static void setValue(Field f, Object obj, Object v) {
        Class<?> t = f.getType();
        try {
            if (v instanceof Long) {
                long l = (Long) v;
                if (t == int.class || t == Integer.class) v = (int) l;
                else if (t == short.class || t == Short.class) v = (short) l;
                else if (t == byte.class || t == Byte.class) v = (byte) l;
                else if (t == String.class) v = String.valueOf(l);
            }
            f.set(obj, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
