/*
 * Adapts a Debug.MemoryInfo into a function that looks up a memory stat by name through
 * getMemoryStat.
 */
package com.weldedor.android.xmediator.core.internal

import android.os.Debug

internal class MemoryStatReference(private val info: Debug.MemoryInfo): (String) -> String? {
    override fun invoke(p1: String): String? {
        return info.getMemoryStat(p1)
    }
}
