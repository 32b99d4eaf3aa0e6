/*
 * Deferred destroy of one Loadable: construction does nothing, and each invoke calls destroy on
 * the held instance and returns Unit.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DestroyLoadableAction implements Function0 {

    public final Loadable loadable;

    public DestroyLoadableAction(Loadable loadable) {
        this.loadable = loadable;
    }


    @Override
    public final Object invoke() {
        this.loadable.destroy();
        return Unit.INSTANCE;
    }

}
