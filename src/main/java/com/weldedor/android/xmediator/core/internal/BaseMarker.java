/*
 * Empty abstract base type with no state or behavior.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class BaseMarker {
}
