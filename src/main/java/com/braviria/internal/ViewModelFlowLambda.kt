/*
 * Returns a read-only SharedFlow view of the holder's mutableEvents, created anew on each call.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ViewModelFlowLambda(private val holder: EventFlowHolder) : () -> SharedFlow<*> {
    override fun invoke(): SharedFlow<*> = holder.mutableEvents.asSharedFlow()
}
