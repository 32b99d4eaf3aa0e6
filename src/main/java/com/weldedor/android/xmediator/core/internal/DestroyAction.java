/*
 * A Function0 that destroys the given Loadable when invoked and returns Unit, so the teardown can
 * be passed around as a deferred callback.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DestroyAction implements Function0 {
    public final Loadable loadable;

    public DestroyAction(Loadable loadable) {
        this.loadable = loadable;
    }

    @Override
    public final Object invoke() {
        this.loadable.destroy();
        return Unit.INSTANCE;
    }
}
