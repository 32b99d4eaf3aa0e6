/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.weldedor.android.xmediator.core.internal;

public final class EmptyHolder4 {
}
