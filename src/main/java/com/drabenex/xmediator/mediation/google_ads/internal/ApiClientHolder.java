/*
 * Holds one static g, built when the class loads by passing a type-0 GoogleAdsMessageSupplier to
 * kotlin.b.b.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import v9.g;

import org.jetbrains.annotations.NotNull;

public final class ApiClientHolder {

    @NotNull
    public static final g apiClient = kotlin.b.b(new GoogleAdsMessageSupplier(0));
}
