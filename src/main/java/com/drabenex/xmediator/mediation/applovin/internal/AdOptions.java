/*
 * Builds a log message lazily for one of six kinds of target, chosen by kind. invoke casts target
 * to the type that kind expects and folds flag into the text, so the string is only built when the
 * logger invokes it.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.net.Network;

import com.applovin.sdk.AppLovinAd;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleNativeAdapter;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleNativeAdapter2;
import com.weldedor.android.xmediator.core.internal.ConnectivityChangedSuspendLambda;
import com.weldedor.android.xmediator.core.internal.InstanceCache2;
import com.weldedor.android.xmediator.core.internal.NetworkStateCallback2;
import com.weldedor.android.xmediator.core.internal.ResumableTimer;

import kotlin.jvm.functions.Function0;

public final class AdOptions implements Function0 {

    /**
     * Selects the branch in invoke: 0 an AppLovinAd, 1 and 2 the two Google native adapters, 3 an
     * InstanceCache2, 4 a ResumableTimer, and any other value a Network. If target does not match
     * its kind, the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final boolean flag;

    public AdOptions(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                AppLovinAd appLovinAd = (AppLovinAd) target;
                // Only this branch checks for a null target; it prints "null" for the zone id.
                return "Rewarded userRewardVerified zoneId: " + (appLovinAd != null ? appLovinAd.getZoneId() : null) + " fullyWatched: " + flag;
            case 1:
                GoogleNativeAdapter googleNativeAdapter = (GoogleNativeAdapter) target;
                // Kinds 1 and 2 call a method on target, so a null target there throws
                // NullPointerException when the message is built.
                return googleNativeAdapter.describe("isReady() = " + flag);
            case 2:
                GoogleNativeAdapter2 googleNativeAdapter2 = (GoogleNativeAdapter2) target;
                return googleNativeAdapter2.formatLogMessage("isReady() = " + flag);
            case 3:
                InstanceCache2 instanceCache = (InstanceCache2) target;
                return InstanceCache2.addInstanceToCacheLogMessage(flag, instanceCache);
            case 4:
                ResumableTimer resumableTimer = (ResumableTimer) target;
                return ConnectivityChangedSuspendLambda.connectivityChangedLogMessage(resumableTimer, flag);
            default:
                return NetworkStateCallback2.onAvailableLogMessage((Network) target, flag);
        }
    }

    /**
     * Shorthand for kind 3. This constructor takes flag first, while the three-argument one takes
     * it last.
     */
    public AdOptions(boolean flag, InstanceCache2 target) {
        this.kind = 3;
        this.flag = flag;
        this.target = target;
    }
    
}
