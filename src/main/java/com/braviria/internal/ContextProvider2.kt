/*
 * Builds a new Repository from the Context supplied by contextProvider on each get call.
 */
package com.braviria.internal

import javax.inject.Provider

import android.content.Context

internal class ContextProvider2(module: Module, private val contextProvider: Provider<Context>) : Provider<Repository> {
    override fun get() = Repository(contextProvider.get())
}
