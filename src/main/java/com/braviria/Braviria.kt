/*
 * Declares the SDK facade and a lazily created, process-wide singleton backed by BraviriaSdk.
 */
package com.braviria

import android.content.Context
import com.braviria.internal.BraviriaSdk

interface Braviria {

    val version: String

    val config: BraviriaConfig

    val isInitialized: Boolean

    val params: BraviriaParams

    fun initialize(context: Context, apiKey: String)

    companion object {

        @Volatile
        private var instance: Braviria? = null

        @JvmStatic
        fun getInstance(): Braviria = instance ?: synchronized(this) {
            instance ?: BraviriaSdk().also { instance = it }
        }
    }
}
