package com.weldedor.android.xmediator.core.internal;

/**
 * Declares no members; implementing it adds a type tag and no behavior.
 */
public interface MarkerC {
}
