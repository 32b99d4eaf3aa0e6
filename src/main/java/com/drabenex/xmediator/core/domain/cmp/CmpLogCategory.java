/*
 * Holds the CMP-SERVICE log category tag, built once at class load through
 * Category.constructor_impl.
 */
package com.drabenex.xmediator.core.domain.cmp;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class CmpLogCategory {
    @NotNull public static final String TAG = Category.constructor_impl("CMP-SERVICE");
}
