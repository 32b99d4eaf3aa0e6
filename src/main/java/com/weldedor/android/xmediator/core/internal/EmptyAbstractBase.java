/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class EmptyAbstractBase {
}
