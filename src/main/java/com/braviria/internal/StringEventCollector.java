/*
 * Flow collector that casts each emitted value to String and posts it to the JS bridge with the
 * flag true.
 */
package com.braviria.internal;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

public final class StringEventCollector implements FlowCollector {
    public final JsBridge bridge;

    public StringEventCollector(JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        this.bridge.postMessage((String) obj, true);
        return Unit.INSTANCE;
    }
}
