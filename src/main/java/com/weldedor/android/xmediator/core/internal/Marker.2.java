/*
 * Declares an empty marker interface with no methods.
 */
package com.weldedor.android.xmediator.core.internal;

public interface Marker {}
