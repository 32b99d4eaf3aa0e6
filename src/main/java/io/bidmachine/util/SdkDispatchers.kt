/*
 * Resolves coroutine dispatchers from injected providers, calling each provider at most once, on
 * first use. The shared default instance wires them to Dispatchers.Main, IO and Default.
 */
package io.bidmachine.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher

class SdkDispatchers(
    private val mainProvider: () -> CoroutineDispatcher,
    private val ioProvider: () -> CoroutineDispatcher,
    private val defaultProvider: () -> CoroutineDispatcher
) {

    companion object {

        val default = SdkDispatchers({ Dispatchers.Main }, { Dispatchers.IO }, { Dispatchers.Default })

    }

    /**
     * Lazy, so no provider is called until its getter is first used.
     */
    private val main by lazy { mainProvider() }
    private val io by lazy { ioProvider() }
    private val default by lazy { defaultProvider() }

    fun getMainDispatcher(): CoroutineDispatcher = main

    fun getIoDispatcher(): CoroutineDispatcher = io

}
