package com.weldedor.android.xmediator.core.internal;

/**
 * Declares no methods; implementing it adds nothing to a type.
 */
public interface Marker {

}
