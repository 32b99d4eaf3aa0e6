/*
 * Declares no members, so implementing it adds a type tag and no behavior.
 */
package com.weldedor.android.xmediator.core.internal;

public interface CircuitBreaker {
}
