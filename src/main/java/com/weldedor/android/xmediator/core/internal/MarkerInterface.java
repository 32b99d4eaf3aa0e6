/*
 * Empty interface that declares no methods, so implementing it adds no behavior.
 */
package com.weldedor.android.xmediator.core.internal;

public interface MarkerInterface {}
