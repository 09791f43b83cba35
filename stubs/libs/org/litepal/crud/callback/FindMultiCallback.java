// Stand-in for LitePal (org.litepal), which no reachable registry serves: receives the rows of an
// asynchronous query, on the main thread.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback {
    <T> void onFinish(List<T> t);
}
