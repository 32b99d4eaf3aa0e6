/*
 * Flow that collects its upstream into a PreferenceKeyFlow wrapping the downstream collector, so
 * every upstream value passes through that wrapper.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingFlow implements Flow {
    public final Flow upstream;

    public ForwardingFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, uj.a_2 continuation) {
        Object objCollect = this.upstream.collect(new PreferenceKeyFlow(collector), continuation);
        // Passes the suspension marker back so the caller suspends, and reports Unit once
        // collection completes synchronously.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
