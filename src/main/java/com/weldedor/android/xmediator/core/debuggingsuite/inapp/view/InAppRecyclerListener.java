/*
 * Forwards each list item view that the list moves to its scrap heap for reuse to
 * InAppNetworkTestingActivity.recycleItemView.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.view;

import android.view.View;
import android.widget.AbsListView;

public final class InAppRecyclerListener implements AbsListView.RecyclerListener {
    public InAppRecyclerListener() {
    }

    @Override
    public final void onMovedToScrapHeap(View view) {
        InAppNetworkTestingActivity.recycleItemView(view);
    }
}
