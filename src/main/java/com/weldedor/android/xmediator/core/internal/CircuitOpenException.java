/*
 * IOException with a fixed "Circuit is open" message and an optional status code. The code is null
 * when the no-argument constructor is used.
 */
package com.weldedor.android.xmediator.core.internal;

import java.io.IOException;

public final class CircuitOpenException extends IOException {
    public final Integer statusCode;

    public CircuitOpenException() {
        super("Circuit is open");
        this.statusCode = null;
    }

    public CircuitOpenException(Integer statusCode) {
        super("Circuit is open");
        this.statusCode = statusCode;
    }
}
