// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), which no reachable registry serves:
// an item animation for BaseQuickAdapter.openLoadAnimation, giving the animators to run on a new row.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
