/*
 * Single-method contract that maps one int to another int.
 */
package com.weldedor.android.xmediator.core.internal;

public interface IntMapper {
   int transform(int value);
}
