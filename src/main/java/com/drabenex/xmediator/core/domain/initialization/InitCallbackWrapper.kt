package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.InitResult

fun InitCallbackWrapper(callback: (InitResult) -> Unit): (InitResult) -> Any? = { result ->
    Initializer.handleInitResult(callback, result)
}

// Accepts the copied exception only when it keeps the original message; any failure yields null.
fun SafeExceptionCtor(block: (Throwable) -> Throwable): (Throwable) -> Throwable? = { e ->
    runCatching {
        val copy = block(e)
        // Also accepts a copy whose message is the original's toString(), for example
        // "java.io.IOException: boom" for message "boom".
        if (e.message != copy.message && copy.message != e.toString()) null
        else copy
    }.getOrNull()
}
