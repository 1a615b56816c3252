// Stand-in for LitePal (org.litepal), the ORM the app stores its settings and drawings with,
// which no registry here serves. A small working ORM over android.database.sqlite for the calls
// the app makes: the schema comes from assets/litepal.xml, one table per mapped class.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.Mapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {

    private static SQLiteOpenHelper helper;

    /**
     * Reads assets/litepal.xml (dbname, version, mapping classes), opens that database and
     * creates each mapped class's table, adding columns the table lacks. Calling it again opens
     * the database anew for the given context.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String dbName = "litepal";
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = app.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "dbname":
                        dbName = parser.getAttributeValue(null, "value");
                        break;
                    case "version":
                        version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                        break;
                    case "mapping":
                        mappings.add(parser.getAttributeValue(null, "class").trim());
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(app, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String name : mappings) {
            try {
                Mapper.createOrUpgrade(db, Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("mapped class not found: " + name, e);
            }
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize has not been called");
        }
        return helper.getWritableDatabase();
    }

    /**
     * conditions[0] is the WHERE clause with ? placeholders; the rest are its values.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Mapper.find(modelClass, null, null);
    }

    public static class FluentQuery {
        private final String where;
        private final String[] args;

        FluentQuery(String... conditions) {
            where = conditions == null || conditions.length == 0 ? null : conditions[0];
            args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        }

        public <T> List<T> find(Class<T> modelClass) {
            return Mapper.find(modelClass, where, args);
        }
    }
}
