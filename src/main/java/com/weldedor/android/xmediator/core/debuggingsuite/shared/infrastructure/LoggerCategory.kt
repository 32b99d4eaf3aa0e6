package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.drabenex.xmediator.core.utils.logging.Category

val Category.Companion.debuggingSuite: Category
    get() = Category("DEBUGGING_SUITE")

@get:JvmName("getDebuggingSuiteCapitalized")
val Category.Companion.DebuggingSuite: Category
    get() = debuggingSuite

@JvmName("debuggingSuiteCategory")
fun Category.Companion.getDebuggingSuite(): Category = debuggingSuite
