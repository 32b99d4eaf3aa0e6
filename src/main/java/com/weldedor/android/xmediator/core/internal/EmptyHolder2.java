/*
 * Empty class with no fields or methods; it carries no state.
 */
package com.weldedor.android.xmediator.core.internal;

public final class EmptyHolder2 {
}
