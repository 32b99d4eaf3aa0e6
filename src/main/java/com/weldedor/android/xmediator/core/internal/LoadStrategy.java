/*
 * Holds shared constants: an empty list and the two load strategy names, fast and basic.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

import kotlin.collections.EmptyList;

public abstract class LoadStrategy {
    public static final List EMPTY = EmptyList.a;
    public static final String FAST = "fast";
    public static final String BASIC = "basic";
}
