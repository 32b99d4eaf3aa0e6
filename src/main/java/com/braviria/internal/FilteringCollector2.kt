/*
 * Flow collector wrapper that passes a value downstream only when the predicate accepts it;
 * rejected values are dropped.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

private class FilteringCollector2<T>(private val downstream: FlowCollector<T>, private val predicate: (T) -> Boolean) :
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (predicate(value)) {
            downstream.emit(value)
        }
    }
}
