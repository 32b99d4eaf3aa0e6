/*
 * Routes a click on a list item to one of two static handlers, chosen by kind. Zero goes to
 * NetworksListAdapter.dispatchItemClick and any other value goes to A0.b. Each handler receives
 * the stored target, the stored position and the clicked view.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter;

import android.view.View;

import io.didomi.sdk.A0;

public final class NetworkItemClickListener implements View.OnClickListener {
    // Selects which handler this shared listener forwards to.
    public final int kind;
    public final Object target;
    public final int position;

    public NetworkItemClickListener(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Each branch casts target, so target must be an A0 for a non-zero kind and a
        // NetworksListAdapter for zero. Otherwise the click throws ClassCastException.
        if (this.kind != 0) {
            A0.b((A0) this.target, this.position, view);
        } else {
            NetworksListAdapter.dispatchItemClick((NetworksListAdapter) this.target, this.position, view);
        }
    }
}
