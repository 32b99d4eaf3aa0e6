/*
 * Holds two log category strings for capping messages, built once when the class loads.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class CappingLogTags {
    public static final String TAG = Category.constructor_impl("CAPPING-PARSER");

    /**
     * Log category for the capping decisions.
     */
    public static final String CATEGORY = Category.constructor_impl("CAPPING");
}
