/*
 * Holds the logging categories for the AppLovin and MAX code, each made once by
 * Category.constructor_impl. The listeners log under applovinTag, and the config parser compares
 * adapterTag against it.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class LogTags {

    public static final String applovinTag = Category.constructor_impl("NW-APPLOVIN");
    public static final String maxTag = Category.constructor_impl("NW-MAX");

    public static final String maxDebugTag = Category.constructor_impl("NW-MAX-DEBUG");

    public static final String maxPobTag = Category.constructor_impl("NW-MAX-POB");
    public static final String maxWarningTag = Category.constructor_impl("NW-MAX-W");
}
