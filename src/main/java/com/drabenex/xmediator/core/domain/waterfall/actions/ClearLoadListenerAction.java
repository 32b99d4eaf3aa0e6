/*
 * Cleanup callback for a Loadable. When invoked, it ignores its argument and clears the load
 * listener at once on the calling thread. It then hands a DestroyLoadableAction for the same
 * Loadable to the parent's runOnMainThread.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClearLoadListenerAction implements Function1 {

    public final Loadable loadable;
    public final LoadAdAction parent;

    public ClearLoadListenerAction(Loadable loadable, LoadAdAction loadAdAction) {
        this.loadable = loadable;
        this.parent = loadAdAction;
    }


    @Override
    public final Object invoke(Object throwable) {
        this.loadable.setLoadListener(null);
        (this.parent.runOnMainThread).invoke(new DestroyLoadableAction(this.loadable));
        return Unit.INSTANCE;
    }

}
