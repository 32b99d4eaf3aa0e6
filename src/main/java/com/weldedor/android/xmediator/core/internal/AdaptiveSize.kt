/*
 * Holds an optional maximum width; toString prints it as Adaptive(maxWidth=…).
 */
package com.weldedor.android.xmediator.core.internal

data class AdaptiveSize(val maxWidth: Int?) : HttpMethod2() {
    override fun toString() = "Adaptive(maxWidth=$maxWidth)"
}
