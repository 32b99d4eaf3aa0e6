package io.bidmachine.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.x_2

class SdkDispatchers(
    private val mainProvider: () -> x_2,
    private val ioProvider: () -> x_2,
    private val defaultProvider: () -> x_2
) {

    companion object {

        val default = SdkDispatchers({ Dispatchers.Main }, { Dispatchers.IO }, { Dispatchers.Default })

    }

    /**
     * Each provider runs once, on first use, so Dispatchers.Main is not touched until needed.
     */
    private val main by lazy { mainProvider() }
    private val io by lazy { ioProvider() }
    private val default by lazy { defaultProvider() }

    fun getMainDispatcher(): x_2 = main

    fun getIoDispatcher(): x_2 = io

}
