/*
 * Callback run when a Loadable fails to load. It detaches the loadable's listener and then sends a
 * DestroyAction for that loadable to the owner's sink. The failure itself is not inspected.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoadFailureHandler implements Function1 {
    public final Loadable loadable;
    public final AdapterLoader3 owner;

    public LoadFailureHandler(Loadable loadable, AdapterLoader3 owner) {
        this.loadable = loadable;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Throwable; anything else throws ClassCastException before any
        // cleanup runs.
        Throwable ex = (Throwable) obj;
        // Detaching first means the listener is already gone from the loadable when the destroy
        // action is dispatched.
        this.loadable.setLoadListener(null);
        this.owner.sink.invoke(new DestroyAction(this.loadable));
        return Unit.a;
    }
}
