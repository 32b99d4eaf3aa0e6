// Stand-in for the Moloco SDK's dispatchers.
package com.moloco.sdk.internal.scheduling

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface DispatcherProvider {
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher
    val mainImmediate: CoroutineDispatcher
}

object Schedulers : DispatcherProvider {
    override val io: CoroutineDispatcher get() = Dispatchers.IO
    override val main: CoroutineDispatcher get() = Dispatchers.Main
    override val mainImmediate: CoroutineDispatcher get() = Dispatchers.Main.immediate

    fun get(): DispatcherProvider = this

    fun dispatcherProvider(): DispatcherProvider = this
}

fun dispatcherProvider(): DispatcherProvider = Schedulers

fun dispatchers(): DispatcherProvider = Schedulers
