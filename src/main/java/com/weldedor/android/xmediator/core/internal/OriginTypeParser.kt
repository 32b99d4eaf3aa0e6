/*
 * Maps a raw value to an AdapterAlias by matching its lowercased string form against each entry's
 * value.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.Locale

internal object OriginTypeParser {
    fun parse(raw: Any?): AdapterAlias {
        // Values that are not strings, and strings that match no entry, give DEFAULT.
        val key = (raw as? String)?.lowercase(Locale.ENGLISH) ?: return AdapterAlias.DEFAULT
        return AdapterAlias.entries.firstOrNull { it.value == key } ?: AdapterAlias.DEFAULT
    }
}
