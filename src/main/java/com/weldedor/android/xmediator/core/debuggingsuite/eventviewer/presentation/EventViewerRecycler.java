/*
 * Routes an AbsListView recycler callback to one of three static recycle handlers, on
 * EventViewerFragment, EventViewerDetailFragment or InAppNetworkTestingFragment, chosen by an
 * integer fixed at construction.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation;

import android.view.View;
import android.widget.AbsListView;

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventViewerDetailFragment;
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.view.InAppNetworkTestingFragment;

/**
 * Recycler listener shared by several screens; caseIndex selects which screen handles the view.
 */
public final class EventViewerRecycler implements AbsListView.RecyclerListener {

    /**
     * Set once in the constructor. 0 and 1 each pick a fragment, and every other value, including
     * negatives, falls through to the network item handler.
     */
    public final int caseIndex;

    public EventViewerRecycler(int i) { this.caseIndex = i; }

    @Override
    public final void onMovedToScrapHeap(View view) {
        switch (caseIndex) {
            case 0: {
                // The view moving to the scrap heap is passed on unchanged, so the handler sees
                // the same row view the list is about to reuse.
                EventViewerFragment.recycleView(view);
                break;
            }
            case 1: {
                EventViewerDetailFragment.recycleView(view);
                break;
            }
            default: {
                InAppNetworkTestingFragment.recycleNetworkItem(view);
                break;
            }
        }
    }
}
