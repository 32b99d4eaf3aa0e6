/*
 * Returns the RequestType entry whose value equals the given name, or null if none matches.
 */
package com.weldedor.android.xmediator.core.internal

internal object AdProviderLookup {

    internal fun findByName(name: String): RequestType? =
        RequestType.entries.find { it.value == name }
}
