/*
 * Declares no members, so it serves only as a type tag for implementers.
 */
package com.weldedor.android.xmediator.core.internal;

public interface EmptyMarker {}
