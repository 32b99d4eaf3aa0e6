package com.weldedor.android.xmediator.core.internal;

/**
 * Holds a flow built from the process lifecycle owner.
 */
public final class ForegroundStateHolder {
    public final kotlinx.coroutines.flow.j_2 stateFlow;

    public ForegroundStateHolder() {
        // Built once in the constructor, so each holder has its own flow from a new
        // LifecycleStateProducer.
        androidx.lifecycle.i0_2 owner = androidx.lifecycle.i0_2.i;
        this.stateFlow = kotlinx.coroutines.flow.l_2.m(kotlinx.coroutines.flow.l_2.h(new LifecycleStateProducer(owner, this, null)));
    }
}
