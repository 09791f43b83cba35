// Stand-in for LitePal (org.litepal), which no reachable registry serves: a query built from
// select/where/order and run by find/findFirst/findAsync against the model's table.
package org.litepal;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.DataHandler;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

public class FluentQuery {

    private String[] columns;
    private String[] conditions;
    private String orderBy;

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.query(modelClass, sql(modelClass, null), LitePal.args(conditions));
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataHandler.query(modelClass, sql(modelClass, "1"), LitePal.args(conditions));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Runs find on a worker thread once listen() is given the callback; the rows arrive on the main thread. */
    public <T> FindMultiExecutor findAsync(final Class<T> modelClass, boolean isEager) {
        // isEager is ignored here, so the rows come back without their associated models, whereas
        // in LitePal true also loads those associations.
        return new FindMultiExecutor(this, modelClass);
    }

    private String sql(Class<?> modelClass, String limit) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            for (int i = 0; i < columns.length; i++) sql.append(i > 0 ? ", " : "").append(columns[i]);
        }
        sql.append(" FROM \"").append(DataHandler.table(modelClass)).append('"');
        if (conditions != null && conditions.length > 0 && conditions[0] != null) sql.append(" WHERE ").append(conditions[0]);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        return sql.toString();
    }

    public static class FindMultiExecutor {
        private final FluentQuery query;
        private final Class<?> modelClass;

        FindMultiExecutor(FluentQuery query, Class<?> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
        }

        public void listen(final FindMultiCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<?> rows = query.find(modelClass);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onFinish(rows);
                        }
                    });
                }
            }).start();
        }
    }
}
