// Part of the LitePal stand-in (org.litepal): maps model classes to tables. The table is named
// after the class; each non-static, non-transient field of type int, long, float, double,
// boolean or String (up to LitePalSupport) is a column of that name; the field `id` is the
// INTEGER primary key. Values always reach SQL as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state between calls: every call walks the model's class hierarchy again to rebuild its
 * column map, and save, saveOrUpdate and delete keep baseObjId and any int or long id field in
 * step through rowId and setId.
 */
public final class Mapper {

    private static final String ID = "id";

    private Mapper() {
    }

    /**
     * Only adds columns for new fields; real LitePal also drops the columns of removed fields and
     * changes column types when the database version is raised, which this stub never does.
     */
    public static void createOrUpgrade(SQLiteDatabase db, Class<?> modelClass) {
        String table = table(modelClass);
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int name = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                existing.add(c.getString(name).toLowerCase(Locale.ROOT));
            }
        }
        Map<String, Field> fields = fields(modelClass);
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table)
                    .append(" (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields.values()) {
                if (!f.getName().equals(ID)) {
                    sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        } else {
            for (Field f : fields.values()) {
                if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + ' ' + sqlType(f.getType()));
                }
            }
        }
    }

    public static <T> List<T> find(Class<T> modelClass, String where, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        Map<String, Field> fields = fields(modelClass);
        // Rows come back ordered by id here, while real LitePal adds no ORDER BY unless the caller
        // asks for one.
        try (Cursor c = LitePal.getDatabase().query(table(modelClass), null, where, args, null, null, ID)) {
            while (c.moveToNext()) {
                list.add(read(c, modelClass, fields));
            }
        }
        return list;
    }

    static boolean save(LitePalSupport model) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(model.getClass());
        ContentValues values = values(model);
        long id = rowId(model);
        if (id > 0 && db.update(table, values, ID + " = ?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        long newId = db.insert(table, ID, values);
        if (newId == -1) {
            return false;
        }
        setId(model, newId);
        return true;
    }

    static boolean saveOrUpdate(LitePalSupport model, String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save(model);
        }
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(model.getClass());
        String where = conditions[0];
        String[] args = java.util.Arrays.copyOfRange(conditions, 1, conditions.length);
        long firstId = 0;
        try (Cursor c = db.query(table, new String[]{ID}, where, args, null, null, ID, "1")) {
            if (c.moveToFirst()) {
                firstId = c.getLong(0);
            }
        }
        if (firstId == 0) {
            return save(model);
        }
        db.update(table, values(model), where, args);
        setId(model, firstId);
        return true;
    }

    static int delete(LitePalSupport model) {
        long id = rowId(model);
        if (id <= 0) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(table(model.getClass()), ID + " = ?", new String[]{String.valueOf(id)});
        setId(model, 0);
        return rows;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static Map<String, Field> fields(Class<?> modelClass) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null || fields.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                fields.put(f.getName(), f);
            }
        }
        return fields;
    }

    /**
     * Real LitePal also maps Date and wrapper types such as Integer, but this stub returns null
     * for them, so fields of those types are skipped and never stored or loaded.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static ContentValues values(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass()).values()) {
                if (f.getName().equals(ID)) {
                    continue;
                }
                Class<?> t = f.getType();
                String name = f.getName();
                if (t == int.class) {
                    values.put(name, f.getInt(model));
                } else if (t == long.class) {
                    values.put(name, f.getLong(model));
                } else if (t == boolean.class) {
                    values.put(name, f.getBoolean(model) ? 1 : 0);
                } else if (t == float.class) {
                    values.put(name, f.getFloat(model));
                } else if (t == double.class) {
                    values.put(name, f.getDouble(model));
                } else {
                    values.put(name, (String) f.get(model));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T read(Cursor c, Class<T> modelClass, Map<String, Field> fields) {
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            for (Field f : fields.values()) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == int.class) {
                    f.setInt(model, c.getInt(i));
                } else if (t == long.class) {
                    f.setLong(model, c.getLong(i));
                } else if (t == boolean.class) {
                    f.setBoolean(model, c.getInt(i) != 0);
                } else if (t == float.class) {
                    f.setFloat(model, c.getFloat(i));
                } else if (t == double.class) {
                    f.setDouble(model, c.getDouble(i));
                } else {
                    f.set(model, c.isNull(i) ? null : c.getString(i));
                }
            }
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).baseObjId = c.getLong(c.getColumnIndexOrThrow(ID));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
    }

    /** The row id: the one this object was saved or loaded with, else its `id` field. */
    private static long rowId(LitePalSupport model) {
        if (model.baseObjId > 0) {
            return model.baseObjId;
        }
        Field f = fields(model.getClass()).get(ID);
        try {
            return f == null ? 0 : ((Number) f.get(model)).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        Field f = fields(model.getClass()).get(ID);
        try {
            if (f != null && f.getType() == long.class) {
                f.setLong(model, id);
            } else if (f != null && f.getType() == int.class) {
                f.setInt(model, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
