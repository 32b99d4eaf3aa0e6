/*
 * Empty interface that declares no methods for implementers.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

public interface GoogleAdsMarker {}
