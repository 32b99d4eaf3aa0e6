/*
 * Dispatches a list row click by caseIndex. Cases 0 and 1 hand the stored target, the row position
 * and the clicked view to a static handler on an adapter. The other cases treat the target as a
 * Drawable2 that holds a player control view, a selectedIndex and an items array. Target, position
 * and case are all fixed at construction, so each row needs its own listener instance.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter.NetworksListAdapter;

import player.Drawable2;

import io.bidmachine.media3.ui.PlayerControlView;

/**
 * Click listener shared by several lists; caseIndex selects which target handles the click.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int caseIndex;
    /**
     * Cast to a different type in each case, so a caseIndex that doesn't match the target's type
     * throws ClassCastException at click time.
     */
    public final Object target;
    /**
     * Row index captured when the listener was made. From case 2 on it also indexes
     * drawable.items, so it must lie within that array.
     */
    public final int position;

    public ItemClickListener(Object target, int position, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0: {
                EventViewerAdapter.handleItemClick((EventViewerAdapter) this.target, this.position, view);
                break;
            }
            case 1: {
                NetworksListAdapter.onItemClick((NetworksListAdapter) this.target, this.position, view);
                break;
            }
            case 2: {
                Drawable2 drawable = (Drawable2) this.target;
                StyledPlayerControlView styledPlayerControlView = (StyledPlayerControlView) drawable.playerView;
                int selectedIndex = drawable.selectedIndex;
                int clickedPosition = this.position;
                // Clicking the row that is already selected skips the b call. For example, with
                // selectedIndex 1, position 1 only dismisses, while position 2 first passes
                // items[2].
                if (clickedPosition != selectedIndex) {
                    StyledPlayerControlView.b(styledPlayerControlView, drawable.items[clickedPosition]);
                }
                // Runs whether or not the selection changed.
                styledPlayerControlView.k.dismiss();
                break;
            }
            // Same flow as case 2 for the PlayerControlView variant. Any caseIndex other than 0, 1
            // or 2 lands here.
            default: {
                Drawable2 drawable = (Drawable2) this.target;
                PlayerControlView playerControlView = (PlayerControlView) drawable.playerView;
                int selectedIndex = drawable.selectedIndex;
                int clickedPosition = this.position;
                if (clickedPosition != selectedIndex) {
                    PlayerControlView.a(playerControlView, drawable.items[clickedPosition]);
                }
                playerControlView.k.dismiss();
                break;
            }
        }
    }
}
