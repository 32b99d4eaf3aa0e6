package com.braviria.internal

import android.content.Context
import qc.c_2

internal class ContextProvider2(module: Module, private val contextProvider: c_2<Context>) : c_2<Repository> {
    /**
     * Builds a new Repository on every get() call; nothing is cached here.
     */
    override fun get() = Repository(contextProvider.get())
}
