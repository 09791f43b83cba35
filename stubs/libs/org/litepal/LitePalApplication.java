// Stand-in for LitePal (org.litepal), which no reachable registry serves: the Application named in the
// manifest; it keeps the application context from which LitePal opens its database.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
}
