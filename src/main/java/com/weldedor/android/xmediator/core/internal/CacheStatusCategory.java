/*
 * Holds the logging category for cache-status messages, built from "AR-CACHE-STATUS".
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class CacheStatusCategory {
    public static final String CATEGORY = Category.constructor_impl("AR-CACHE-STATUS");
}
