/*
 * Holds three logging Category tags for this adapter, a main tag plus C2S and W variants. Each is
 * created once, when the class loads, through Category.constructor_impl.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class GoogleCategories {
    public static final String mainTag = Category.constructor_impl("NW-GOOGLE");
    public static final String c2sTag = Category.constructor_impl("NW-GOOGLE-C2S");
    public static final String waterfallTag = Category.constructor_impl("NW-GOOGLE-W");
}
