/*
 * Recovers an ad object from a LoadableReference for callers that supply a logging tag and an ad
 * unit id. It returns the object or null, and callers must handle the null.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.api.StringCallThunk;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.Reference;

public abstract class AdReferenceResolver {

    // Prefers the strong reference, falls back to the weak one, and warns when neither is available
    public static final Object resolve(LoadableReference ref, String tag, String adUnitId) {
        Object resolved = ref.loadable;
        if (resolved == null) {
            Reference weakReference = ref.reference;
            if (weakReference != null) {
                // The weak referent may already have been cleared by garbage collection, so get()
                // can also return null here and lead to the warning.
                resolved = weakReference.get();
            } else {
                resolved = null;
            }
        }
        if (resolved == null) {
            // The warning is only logged, not thrown; null is still returned to the caller.
            XMediatorLogger.INSTANCE.warning_brL6HTI(tag, new StringCallThunk(adUnitId, 6));
        }
        return resolved;
    }
}
