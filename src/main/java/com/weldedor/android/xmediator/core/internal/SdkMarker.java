/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package com.weldedor.android.xmediator.core.internal;

public interface SdkMarker {
}
