// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no reachable registry serves:
// receives the picker's inflated custom layout so the app can wire its own buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
