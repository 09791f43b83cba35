// Stand-in for LitePal (org.litepal), which no reachable registry serves: base class of the models;
// save() inserts the object as a row (or updates its row once it has been saved).
package org.litepal.crud;

public class LitePalSupport {

    long baseObjId;

    public boolean save() {
        DataHandler.save(this);
        return true;
    }
}
