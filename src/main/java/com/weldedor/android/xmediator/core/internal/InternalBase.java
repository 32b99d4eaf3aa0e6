/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class InternalBase {}
