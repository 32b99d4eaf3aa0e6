/*
 * Pairs an optional strong Loadable with an optional weak reference. AdReferenceResolver.resolve
 * reads loadable first and consults the weak reference only when loadable is null.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import java.lang.ref.WeakReference;

public final class LoadableReference {
    public final WeakReference reference;
    public final Loadable loadable;

    public LoadableReference(WeakReference reference, Loadable loadable) {
        this.reference = reference;
        this.loadable = loadable;
    }
}
