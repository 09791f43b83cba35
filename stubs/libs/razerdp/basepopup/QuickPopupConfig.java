// Stand-in for BasePopup (razerdp.basepopup), which no reachable registry serves: where the quick
// popup sits against its anchor (Gravity flags) and which of its views react to clicks.
package razerdp.basepopup;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

public class QuickPopupConfig {

    int gravity = Gravity.BOTTOM;
    final SparseArray<View.OnClickListener> clicks = new SparseArray<>();

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** A click on the view calls the listener and closes the popup. */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener) {
        clicks.put(viewId, listener);
        return this;
    }
}
