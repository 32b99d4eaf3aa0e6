// Stand-in for the Moloco SDK's clock.
package com.moloco.sdk.internal.services

fun interface TimeProvider {
    fun nowMs(): Long

    companion object : TimeProvider {
        override fun nowMs(): Long = System.currentTimeMillis()
    }
}
