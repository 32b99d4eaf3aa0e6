package com.weldedor.android.xmediator.core.internal;

// Base type without members of its own
public abstract class AbstractMarker {
}
