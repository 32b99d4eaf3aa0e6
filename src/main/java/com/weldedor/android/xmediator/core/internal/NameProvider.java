/*
 * Exposes a single string identifier for whatever implements it.
 */
package com.weldedor.android.xmediator.core.internal;

public interface NameProvider {
    String getIdentifier();
}
