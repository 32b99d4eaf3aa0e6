/*
 * Wraps an upstream flow so that each collection goes through a new PreferencesCollector built
 * from the downstream collector and the stored preferences object. collect returns the suspension
 * marker while the upstream is suspended, and Unit once it finishes.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PreferencesFlow implements kotlinx.coroutines.flow.j_2 {

    public final kotlinx.coroutines.flow.j_2 upstream;
    public final androidx.datastore.preferences.core.e_2 preferences;

    public PreferencesFlow(kotlinx.coroutines.flow.j_2 upstream, androidx.datastore.preferences.core.e_2 preferences){
        this.upstream = upstream;
        this.preferences = preferences;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.k_2 collector, uj.a_2 continuation) {
        Object result = this.upstream.collect(new PreferencesCollector(collector, this.preferences), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.a;
    }
}
