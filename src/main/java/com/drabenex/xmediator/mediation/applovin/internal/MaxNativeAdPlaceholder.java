package com.drabenex.xmediator.mediation.applovin.internal;

/**
 * Holds no fields or methods.
 */
public final class MaxNativeAdPlaceholder {}
