/*
 * Supplies Dispatchers.IO, the coroutine dispatcher for blocking I/O work, on each call.
 */
package com.braviria.internal

import kotlinx.coroutines.Dispatchers

internal class DefaultPolicyProvider : Function0<Any?> {
    override fun invoke(): Any? {
        return Dispatchers.IO
    }
}
