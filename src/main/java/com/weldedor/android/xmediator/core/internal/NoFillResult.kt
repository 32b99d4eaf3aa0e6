/*
 * Load result for a request that produced no ad. Its string form is always no_fill.
 */
package com.weldedor.android.xmediator.core.internal

data class NoFillResult(val adRequest: AdRequest) : AdLoadResult() {
    override fun toString(): String = "no_fill"
}
