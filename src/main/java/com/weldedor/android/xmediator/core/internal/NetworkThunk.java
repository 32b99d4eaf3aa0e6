/*
 * Deferred log text for a Network: kind 0 gives the onAvailable message and any other kind the
 * onLost message, both built by NetworkStateCallback2.
 */
package com.weldedor.android.xmediator.core.internal;

import android.net.Network;

import kotlin.jvm.functions.Function0;

public final class NetworkThunk implements Function0 {

    public final int kind;
    public final Network network;

    public NetworkThunk(Network network, int kind) {
        this.kind = kind;
        this.network = network;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NetworkStateCallback2.describeAvailable(this.network);
            default:
                return NetworkStateCallback2.describeLost(this.network);
        }
    }
}
