/*
 * Forwards only true values to the downstream collector and drops every false one.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.flow.FlowCollector

internal class TrueOnlyCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(value)
    }
}
