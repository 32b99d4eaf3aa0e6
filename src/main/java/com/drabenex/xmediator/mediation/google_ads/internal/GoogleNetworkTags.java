/*
 * Two log category tags, computed once at class load by Category.constructor_impl from NW-GOOGLE
 * and NW-GOOGLE-C2S.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class GoogleNetworkTags {

    @NotNull
    public static final String GOOGLE_TAG = Category.constructor_impl("NW-GOOGLE");

    @NotNull
    public static final String GOOGLE_C2S_TAG = Category.constructor_impl("NW-GOOGLE-C2S");
}
