/*
 * Adapts a JsEventListener into a FlowCollector, so each emitted JsEvent goes straight to
 * listener.onEvent. Equality and hash code both go through getFunctionDelegate, which builds a new
 * AdaptedFunctionReference on every call. Another object is equal only if it is also a
 * FlowCollector and a FunctionAdapter whose reference compares equal.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter

class EventFlowCollector(val listener: JsEventListener) : FlowCollector<JsEvent>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return AdaptedFunctionReference(
            2, listener, JsEventListener::class.java, "onEvent",
            "onEvent(Lcom/braviria/internal/ads/ui/js/APTBase\$JsEvent;)V", 4
        )
    }

    override suspend fun emit(value: JsEvent) {
        listener.onEvent(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is FlowCollector<*>) {
            if (other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
