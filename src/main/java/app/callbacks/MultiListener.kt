/*
 * Adapts one held object to many callback interfaces. Each override casts delegate to the class
 * that override expects and forwards the call, either to a static helper that receives delegate or
 * to members read from it. Only some methods branch on type, and each of those sends unmatched
 * values to its else branch. As a result, a mismatched type or a delegate of the wrong class shows
 * up only as a ClassCastException when the callback fires. delegate and type are fixed at
 * construction and must agree with whichever interface the instance is handed out as.
 */
package app.callbacks

import android.content.Context
import android.os.Handler

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.work.impl.WorkDatabase

import com.applovin.impl.n5_2
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.mediation.google_ads.internal.I
import com.drabenex.xmediator.mediation.google_ads.internal.M
import com.drabenex.xmediator.mediation.google_ads.internal.U
import com.drabenex.xmediator.mediation.google_ads.internal.f1_2
import com.drabenex.xmediator.mediation.google_ads.internal.j0_2
import com.drabenex.xmediator.mediation.google_ads.internal.o0_2
import com.drabenex.xmediator.mediation.google_ads.internal.w_2
import com.drabenex.xmediator.mediation.google_ads.internal.y_2
import com.drabenex.xmediator.mediation.google_ads.internal.z_2
import com.drabenex.xmediator.mediation.google_ads.utils.AdInspectorUtilsKt
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.a0_2
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnAdInspectorClosedListener
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.ironsource.A
import com.ironsource.B
import com.ironsource.D
import com.ironsource.H
import com.ironsource.Ha
import com.ironsource.Pc
import com.ironsource.Pf
import com.ironsource.T5
import com.ironsource.U2
import com.ironsource.W2
import com.ironsource.ng_2
import com.ironsource.og_2
import com.ironsource.qc_2
import com.ironsource.r9_2
import com.ironsource.x6_2
import com.mbridge.msdk.config.component.vc.VCCpt
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity

import f7.u_2

import java.util.concurrent.ScheduledFuture

import kotlin.collections.r0_2

import okhttp3.Call
import okhttp3.EventListener

/**
 * Implements many single-method callbacks at once; [type] selects which target the
 * callback is forwarded to, and [delegate] holds the object it acts on.
 */
class MultiListener(
    @JvmField val delegate: Any?,
    @JvmField val type: Int
) : x5.b_2, g2.c_2, EventListener.Factory, m.a_2<Any?, Any?>, com.applovin.impl.sdk.d_2.b_2, OnPaidEventListener,
    OnUserEarnedRewardListener, OnAdInspectorClosedListener, i7.f_2<Any?>, W2, Pf.a_2, D, ng_2, Pc,
    com.mbridge.msdk.config.component.base.sub.c_2, com.mbridge.msdk.config.activity.backdispatcher.b_2,
    ActivityResultCallback<Any?> {

    /**
     * Type 21 routes to U2 and type 24 to qc_2. Every other value goes to x6_2, including values
     * never meant for this method. Each target gets delegate cast to that class plus both
     * arguments unchanged.
     */
    override fun a(b: B, h: H): A {
        return when (type) {
            21 -> U2.l(delegate as U2, b, h)
            24 -> qc_2.l(delegate as qc_2, b, h)
            else -> x6_2.c(delegate as x6_2, b, h)
        }
    }

    /**
     * This method ignores type. delegate must be a com.applovin.impl.sdk.ad.d_2 and input an n5_2,
     * or the casts throw; a null input also throws, because the target type is non-nullable.
     */
    override fun apply(input: Any?): Any? {
        return com.applovin.impl.sdk.ad.b_2.z(delegate as com.applovin.impl.sdk.ad.d_2, input as n5_2)
    }

    override fun b(config: g2.b_2): g2.d_2 {
        return WorkDatabase.Companion.a(delegate as Context, config)
    }

    /**
     * The future that gets cancelled is the one captured at construction, never one supplied by
     * the caller.
     */
    override fun cancel() {
        T5.b(delegate as ScheduledFuture<*>)
    }

    /**
     * The same listener instance is returned for every Call and the call argument is never read,
     * so any state inside that listener is shared by all calls.
     */
    override fun create(call: Call): EventListener {
        return delegate as EventListener
    }

    /**
     * delegate carries the event payload and type picks which Player.Listener method receives it.
     * Any type outside 13 to 17 is delivered as a device info change.
     */
    override fun invoke(listener: Any?) {
        when (type) {
            13 -> {
                val metadata = delegate as MediaMetadata
                (listener as Player.Listener).onMediaMetadataChanged(metadata)
            }
            14 -> {
                val parameters = delegate as u_2
                (listener as Player.Listener).onTrackSelectionParametersChanged(parameters)
            }
            15 -> {
                val cues = delegate as v6.c_2
                (listener as Player.Listener).onCues(cues)
            }
            16 -> {
                // Here delegate is not the metadata itself. The value passed on is read from field
                // a.Q of the a0_2 at delivery time, so later changes to that field are seen.
                val source = delegate as a0_2
                (listener as Player.Listener).onMediaMetadataChanged(source.a.Q)
            }
            17 -> {
                val metadata = delegate as Metadata
                (listener as Player.Listener).onMetadata(metadata)
            }
            else -> {
                val deviceInfo = delegate as DeviceInfo
                (listener as Player.Listener).onDeviceInfoChanged(deviceInfo)
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        // A result that is not an ActivityResult makes the cast throw before MraidActivity.a is
        // reached.
        MraidActivity.a(delegate as MraidActivity, result as ActivityResult)
    }

    override fun onAdInspectorClosed(error: AdInspectorError?) {
        // The nullable error is passed through unchanged, together with delegate as a Runnable.
        AdInspectorUtilsKt.a(delegate as Runnable, error)
    }

    override fun onPaidEvent(value: AdValue) {
        // Every branch first hands its adapter's logger an f1_2 built from value and a
        // branch-specific number. Types 5, 7, 9 and the else branch then pass the adapter, the
        // logger, its l.o field and value to o0_2.f. Types 6 and 10 report the impression
        // themselves.
        when (type) {
            5 -> {
                val adapter = delegate as I
                val logger = adapter.o
                logger.a(f1_2(value, 1))
                o0_2.f(adapter, logger, adapter.l.o, value)
            }
            6 -> {
                val adapter = delegate as M
                val logger = adapter.e
                logger.a(f1_2(value, 2))
                // When b.o is false, the paid event is only logged and no impression is reported.
                val reportImpression = adapter.b.o
                if (reportImpression) {
                    val listener: AdapterShowListener? = adapter.k
                    if (listener != null) {
                        // The impression amount is valueMicros divided by 1000 as a float. For
                        // example, 2,500,000 micros gives 2500.0, and 1,500 micros gives 1.5
                        // because the fraction is kept.
                        listener.onNetworkImpression(
                            AdapterImpressionInfo(
                                value.valueMicros / 1000.0f,
                                r0_2.e()
                            )
                        )
                    }
                    else {
                        // When reporting is on but no show listener is set, the case goes to
                        // o0_2.l with the label onPaidEvent and nothing is thrown.
                        o0_2.l(logger, "onPaidEvent")
                    }
                }
            }
            7 -> {
                val adapter = delegate as U
                val logger = adapter.o
                logger.a(f1_2(value, 3))
                o0_2.f(adapter, logger, adapter.l.o, value)
            }
            9 -> {
                val adapter = delegate as w_2
                val logger = adapter.n
                logger.a(f1_2(value, 5))
                o0_2.f(adapter, logger, adapter.l.o, value)
            }
            10 -> {
                val adapter = delegate as y_2
                val logger = adapter.d
                logger.a(f1_2(value, 6))
                // This follows the same flow as type 6, but reads the flag from b.o, the listener
                // from h and the logger from d of a y_2.
                val reportImpression = adapter.b.o
                if (reportImpression) {
                    val listener: AdapterShowListener? = adapter.h
                    if (listener != null) {
                        listener.onNetworkImpression(
                            AdapterImpressionInfo(
                                value.valueMicros / 1000.0f,
                                r0_2.e()
                            )
                        )
                    }
                    else {
                        o0_2.l(logger, "onPaidEvent")
                    }
                }
            }
            else -> {
                // Any type not listed above lands here, so delegate must then be a z_2.
                val adapter = delegate as z_2
                val logger = adapter.n
                logger.a(f1_2(value, 7))
                o0_2.f(adapter, logger, adapter.l.o, value)
            }
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val adapter = delegate as j0_2
        // The f_2(29) entry goes to adapter.o before the listener is checked, so it is recorded
        // even when no reward listener is set.
        adapter.o.a(com.drabenex.xmediator.core.domain.cmp.f_2(29))
        val logger = adapter.o
        val rewardListener: RewardListener? = adapter.rewardListener
        if (rewardListener != null) {
            rewardListener.onEarnReward()
            // Returning here leaves the o0_2.l fallback for the case where rewardListener is null.
            return
        }

        o0_2.l(logger, "onEarnReward")
    }

    override fun a_6(enabled: Boolean): U2 {
        return Ha.b(delegate as Ha, enabled)
    }

    override fun a() {
        VCCpt.g(delegate as VCCpt)
    }

    override fun a(value: com.applovin.impl.sdk.d_2.a_2) {
        com.applovin.impl.sdk.e_2.d(delegate as com.applovin.impl.sdk.e_2, value)
    }

    override fun a(component: com.mbridge.msdk.config.component.base.d_2, enabled: Boolean) {
        com.mbridge.msdk.config.component.base.a_2.c(
            delegate as com.mbridge.msdk.config.component.base.e_2,
            component,
            enabled
        )
    }

    override fun a(function: () -> Unit) {
        // Type 22 needs delegate to be a com.ironsource.environment.thread.b_2 and uses og_2.e.
        // Every other type needs an Android Handler and uses og_2.b.
        when (type) {
            22 -> og_2.e(delegate as com.ironsource.environment.thread.b_2, function)
            else -> og_2.b(delegate as Handler, function)
        }
    }

    override fun a(enabled: Boolean) {
        r9_2.c(delegate as r9_2, enabled)
    }

    override fun a(value: Long): Long {
        val source = delegate as ag.w_2
        // The product value * f is formed before dividing by one million, so it must fit in a
        // Long. For example, value 2,000,000 with f 44,100 gives 88,200, which is then passed to
        // i7.u_2.i with 0 and k - 1. A k of 0 makes that upper argument -1.
        return i7.u_2.i(value * source.f / 1000000L, 0L, source.k - 1L)
    }
}
