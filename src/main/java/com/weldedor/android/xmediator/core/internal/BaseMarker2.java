/*
 * Empty abstract base class with no members or behaviour.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class BaseMarker2 {
}
