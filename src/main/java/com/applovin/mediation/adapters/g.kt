/*
 * Adapts five different two-argument callbacks to one Function2, so a single class can be passed
 * wherever a lambda of two nullable results is expected. The constructor captures four values and
 * a selector. On invoke, the selector picks a static handler, casts the captured values to the
 * types that handler needs and passes the two callback arguments last. The handlers cover a Moloco
 * native ad load, the COPPA and age-gate results of the privacy flow, a privacy check result, and
 * a Moloco banner load.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.ironsource.adapters.moloco.banner.MolocoBannerAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.moloco.sdk.internal.g0_2
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.NativeAd
import games.my.mrgs.MRGSError
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.privacy.internal.AgeGateChecker2
import games.my.mrgs.privacy.internal.AgeGateStep
import games.my.mrgs.privacy.internal.CoppaPrivacyStep
import games.my.mrgs.privacy.internal.PrivacyImpl
import kotlin.jvm.internal.Ref

// [a] selects which captured callback receives the two invocation arguments.
class g(
    @JvmField val c: Any,
    @JvmField val d: Any,
    @JvmField val e: Any,
    @JvmField val b: Any,
    @JvmField val a: Int
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each branch returns whatever its handler returns, and any selector outside 0 to 3
        // reaches the banner branch. A captured value of the wrong type fails with
        // ClassCastException at these casts, not earlier at construction.
        return when (a) {
            // Here p1 is the created native ad or null, and p2 is the creation error or null.
            0 -> {
                MolocoMediationAdapter.b(
                    c as MolocoMediationAdapter,
                    d as MaxNativeAdAdapterListener,
                    e as MaxAdapterResponseParameters,
                    b as Activity,
                    p1 as NativeAd?,
                    p2 as MolocoAdError.AdCreateError?
                )
            }

            // In this branch c is the completion callback and d the checker. The age-gate branch
            // below swaps them: there c is the step itself and d is the callback.
            1 -> {
                CoppaPrivacyStep.onCoppaShowResult(
                    c as Function1<Boolean, Unit>,
                    d as AgeGateChecker2,
                    e as CoppaPrivacyStep,
                    b as Activity,
                    p1 as MRGSCOPPAShowResult?,
                    p2 as MRGSError?
                )
            }

            // p1 is cast to a non-null Boolean, so a null first argument throws here instead of
            // reaching onCheckResult.
            2 -> {
                PrivacyImpl.onCheckResult(
                    c as Ref.BooleanRef,
                    d as PrivacyImpl,
                    e as Context,
                    b as g0_2,
                    p1 as Boolean,
                    p2 as MRGSError?
                )
            }

            3 -> {
                AgeGateStep.onAgeRangeResult(
                    c as AgeGateStep,
                    d as Function1<Boolean, Unit>,
                    e as AgeGateChecker2,
                    b as Activity,
                    p1 as MRGSAgeRangeResponse?,
                    p2 as MRGSError?
                )
            }

            else -> {
                // In this branch e carries the String argument and b the banner layout parameters,
                // whereas in the branches above b is an Activity or a g0_2.
                MolocoBannerAdapter.a(
                    c as BannerAdListener,
                    d as MolocoBannerAdapter,
                    e as String,
                    b as FrameLayout.LayoutParams,
                    p1 as Banner?,
                    p2 as MolocoAdError.AdCreateError?
                )
            }
        }
    }
}
