/*
 * Holds the log category string shared by the instance cache messages.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class InstanceCacheLogTags {
    public static final String TAG = Category.constructor_impl("INSTANCE-CACHE");
}
