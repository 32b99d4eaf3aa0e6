package com.braviria.internal

import org.koin.core.Koin

internal object KoinHolder {
    /**
     * BraviriaSdk.getKoin returns this, so all of the SDK's lookups use this Koin.
     */
    fun getKoinApp(): Koin = KoinAppStore.koinApp.koin
}
