/*
 * A two-argument function reference to NetworkStatusProvider.updateInfoMap. It replaces the
 * provider's connectionTypes with a copy that drops the keys in the set and then adds the entries
 * of the given map.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class InfoMapUpdater(receiver: NetworkStatusProvider) :
    FunctionReferenceImpl(2, receiver, NetworkStatusProvider::class.java, "updateInfoMap", "updateInfoMap(Ljava/util/Map;Ljava/util/Set;)V", 0),
    Function2<Map<*, *>, Set<*>, Unit> {
    override fun invoke(p1: Map<*, *>, p2: Set<*>) {
        val provider = this.receiver as NetworkStatusProvider
        // Added entries win over existing ones, for example {a=1, b=2} minus {b} plus {a=3} gives
        // {a=3}.
        provider.connectionTypes = provider.connectionTypes.toMutableMap().apply {
            keys.removeAll(p2)
        } + p1
    }
}
