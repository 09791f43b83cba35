// Stand-in for LitePal (org.litepal), which no reachable registry serves: static entry points of the
// object store on Android's SQLite ("abfw.db"). Conditions are {clause, ?-values...}; the clause goes
// to SQLite as written with its values bound.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import org.litepal.crud.DataHandler;
import org.litepal.crud.LitePalSupport;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LitePal {

    /** The context the database is opened from (the running LitePalApplication's). */
    public static Context context() {
        return LitePalApplication.sContext;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String clause = conditions.length > 0 ? conditions[0] : null;
        return DataHandler.db(context(), modelClass).delete("\"" + DataHandler.table(modelClass) + "\"", clause, args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String clause = conditions.length > 0 ? conditions[0] : null;
        return DataHandler.db(context(), modelClass).update("\"" + DataHandler.table(modelClass) + "\"", values, clause, args(conditions));
    }

    /** Saves every object in one transaction. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return true;
        }
        android.database.sqlite.SQLiteDatabase db = DataHandler.db(context(), collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T t : collection) {
                t.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    static String[] args(String[] conditions) {
        return conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}
