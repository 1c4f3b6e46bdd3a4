// Stand-in for the Android ORM library the app was compiled against: a SQLite file holding the annotated entity classes.
package b.b.a;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import b.b.a.b.c.e;
import b.b.a.b.c.h;
import b.b.a.c.b_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a_2 {
    private static final Map<String, a_2> OPEN = new HashMap<>();

    private final SQLiteDatabase db;
    private final String path;
    private final Set<String> tables = new HashSet<>();
    private boolean transactions;
    private boolean debug;

    private a_2(SQLiteDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public static synchronized a_2 d(Context context, String fileName) {
        String path = context.getDatabasePath(fileName).getPath();
        a_2 database = OPEN.get(fileName);
        if (database == null || !database.path.equals(path) || !database.db.isOpen()) {
            if (database != null && database.db.isOpen()) {
                database.db.close();
            }
            database = new a_2(context.openOrCreateDatabase(fileName, Context.MODE_PRIVATE, null), path);
            OPEN.put(fileName, database);
        }
        return database;
    }

    public void b(boolean allow) {
        transactions = allow;
    }

    public void c(boolean debug) {
        this.debug = debug;
    }

    public void t(Object entity) throws b_2 {
        List<Field> fields = fields(entity.getClass());
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            columns.append(i == 0 ? "" : ", ").append(quote(column(fields.get(i))));
            marks.append(i == 0 ? "?" : ", ?");
            args[i] = value(fields.get(i), entity);
        }
        run("INSERT INTO " + quote(table(entity.getClass())) + " (" + columns + ") VALUES (" + marks + ")", args);
    }

    public Object p(e selector) throws b_2 {
        Class<?> type = selector.entityClass();
        h where = selector.where();
        String sql = "SELECT * FROM " + quote(table(type)) + whereSql(where) + " LIMIT 1";
        log(sql);
        try (Cursor cursor = db.rawQuery(sql, where.whereArgs())) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (Field field : fields(type)) {
                int index = cursor.getColumnIndex(column(field));
                // Only String fields are filled here, so annotated fields of other types keep
                // their default values, unlike the library, which converts each column to its
                // field's type.
                if (index >= 0 && field.getType() == String.class) {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (SQLException | ReflectiveOperationException ex) {
            throw new b_2("query of " + type.getName() + " failed: " + ex.getMessage(), ex);
        }
    }

    public void A(Object entity, h where, String... columns) throws b_2 {
        List<Field> fields = fields(entity.getClass());
        StringBuilder set = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (String column : columns) {
            Field found = null;
            for (Field field : fields) {
                if (column(field).equals(column)) {
                    found = field;
                }
            }
            if (found == null) {
                throw new b_2("no column " + column + " in " + entity.getClass().getName());
            }
            set.append(set.length() == 0 ? "" : ", ").append(quote(column)).append(" = ?");
            args.add(value(found, entity));
        }
        if (where == null) {
            where = h.c();
        }
        args.addAll(Arrays.asList(where.whereArgs()));
        run("UPDATE " + quote(table(entity.getClass())) + " SET " + set + whereSql(where), args.toArray());
    }

    public void B(Object entity) throws b_2 {
        if (entity == null) {
            return;
        }
        Field key = null;
        for (Field field : fields(entity.getClass())) {
            if (field.isAnnotationPresent(b.b.a.b.a.e.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new b_2("no primary key in " + entity.getClass().getName());
        }
        h where = h.c().a(column(key), "=", value(key, entity));
        run("DELETE FROM " + quote(table(entity.getClass())) + whereSql(where), where.whereArgs());
    }

    public void i(Class<?> type) throws b_2 {
        run("DELETE FROM " + quote(table(type)), new Object[0]);
    }

    public void j() throws b_2 {
        List<String> names = new ArrayList<>();
        String sql = "SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name <> 'android_metadata'";
        log(sql);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (SQLException ex) {
            throw new b_2("listing tables failed: " + ex.getMessage(), ex);
        }
        if (transactions) {
            db.beginTransaction();
        }
        try {
            for (String name : names) {
                run("DROP TABLE IF EXISTS " + quote(name), new Object[0]);
            }
            if (transactions) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (transactions) {
                db.endTransaction();
            }
            tables.clear();
        }
    }

    // The table of a class, created from its annotations when first used.
    private String table(Class<?> type) throws b_2 {
        b.b.a.b.a.h annotation = type.getAnnotation(b.b.a.b.a.h.class);
        String name = annotation != null ? annotation.name() : type.getSimpleName();
        if (!tables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(name) + " (");
            List<Field> fields = fields(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                // Every column is created as TEXT and every value is bound as a string, whatever
                // the field's type, unlike the library, which picks the column type from the
                // field's type.
                sql.append(i == 0 ? "" : ", ").append(quote(column(field))).append(" TEXT");
                if (field.isAnnotationPresent(b.b.a.b.a.e.class)) {
                    sql.append(" PRIMARY KEY");
                }
            }
            run(sql.append(")").toString(), new Object[0]);
            tables.add(name);
        }
        return name;
    }

    // The annotated fields of a class and its superclasses.
    private static List<Field> fields(Class<?> type) throws b_2 {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(b.b.a.b.a.e.class) || field.isAnnotationPresent(b.b.a.b.a.b_2.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        if (fields.isEmpty()) {
            throw new b_2("no columns in " + type.getName());
        }
        return fields;
    }

    private static String column(Field field) {
        b.b.a.b.a.e key = field.getAnnotation(b.b.a.b.a.e.class);
        return key != null ? key.column() : field.getAnnotation(b.b.a.b.a.b_2.class).column();
    }

    private static Object value(Field field, Object entity) throws b_2 {
        try {
            Object value = field.get(entity);
            return value == null ? null : String.valueOf(value);
        } catch (IllegalAccessException ex) {
            throw new b_2("cannot read " + field.getName(), ex);
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String whereSql(h where) {
        String clause = where.whereClause();
        return clause.isEmpty() ? "" : " WHERE " + clause;
    }

    private void run(String sql, Object[] args) throws b_2 {
        log(sql);
        try {
            db.execSQL(sql, args);
        } catch (SQLException ex) {
            throw new b_2(ex.getMessage(), ex);
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d("b.b.a", sql);
        }
    }
}
