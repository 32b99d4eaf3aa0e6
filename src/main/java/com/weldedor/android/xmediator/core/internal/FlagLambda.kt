/*
 * Returns the given flag unchanged, also storing it in value.
 */
package com.weldedor.android.xmediator.core.internal

internal class FlagLambda {
    private var value: Boolean = false

    suspend operator fun invoke(flag: Boolean): Boolean {
        return flag.also { value = flag }
    }
}
