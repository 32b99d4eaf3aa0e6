/*
 * Maps two fully qualified mediation network class names to two other class names, in a fixed map
 * built once when the class loads.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Map;

import kotlin.Pair;

public abstract class MediationClassNames {
    public static final Map MEDIATION_CLASS_NAMES = kotlin.collections.r0_2.i(new Pair<>("com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleAdsMediationNetwork", "com.weldedor.android.xmediator.mediation.google.GoogleAdsMediation"), new Pair<>("com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleAdManagerMediationNetwork", "com.weldedor.android.xmediator.mediation.google.GoogleAdManagerMediation"));
}
