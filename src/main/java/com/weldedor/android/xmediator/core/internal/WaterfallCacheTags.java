/*
 * Holds the logging category built from the WATERFALL-CACHE name.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class WaterfallCacheTags {
    public static final String waterfallCacheTag = Category.constructor_impl("WATERFALL-CACHE");
}
