/*
 * Packs one of seven call shapes into a single one-argument function object. The constructor
 * stores four captured values and a kind code. invoke casts those values to the types its branch
 * expects and passes them, with the call's argument last, to that branch's handler. Kinds 0 to 5
 * each have their own branch, and any other kind value takes the last one.
 */
package com.drabenex.xmediator.mediation.ironsource.init

import ab.a_2
import android.content.Context
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.ironsource.IronSourceInitParams
import com.moloco.sdk.internal.services.B
import com.moloco.sdk.internal.services.init.e_2
import com.moloco.sdk.internal.services.j_2
import com.moloco.sdk.publisher.MediationInfo
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.ironsourceads.IronSourceAds
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.AdRepositoryMetricsSectionView
import com.weldedor.android.xmediator.core.internal.AdRepoFormatMetricsSnapshot
import com.weldedor.android.xmediator.core.internal.AdSpotType
import com.weldedor.android.xmediator.core.internal.LambdaDispatcher
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyStep
import games.my.mrgs.privacy.internal.a2_2
import games.my.mrgs.privacy.internal.b2_2
import games.my.mrgs.privacy.internal.p_2
import games.my.mrgs.privacy.internal.u0_2
import games.my.mrgs.privacy.internal.v
import games.my.mrgs.privacy.internal.v0_2
import games.my.mrgs.privacy.internal.v2
import games.my.mrgs.privacy.internal.x_2
import gj.n_2
import kotlin.jvm.internal.Ref

/**
 * Single-argument function whose behaviour is selected by [kind]; each branch forwards
 * the four captured values and the argument to its handler.
 */
@Suppress("UNCHECKED_CAST")
class CapturedLambda(
    val captured1: Any,
    val captured2: Any,
    val captured3: Any,
    val captured4: Any,
    val kind: Int,
) : Function1<Any, Any> {
    /**
     * The result is whatever the chosen handler returns. A captured value or argument of the wrong
     * type for the kind throws ClassCastException at its cast, before the handler is called.
     */
    override fun invoke(p1: Any): Any =
        when (kind) {
            // Kind 0 passes captured1 and captured2 to IronSourceAds.init as the context and
            // request. captured3, captured4 and the argument, a SafeContinuation, go into the
            // IronSourceInitializerCallback that init receives.
            0 -> IronSourceAds.init(
                captured1 as Context,
                captured2 as InitRequest,
                IronSourceInitializerCallback(
                    captured3 as IronSourceInitializer,
                    captured4 as IronSourceInitParams,
                    p1 as SafeContinuation<*>,
                ),
            )
            // Kind 1 keeps the four captured values in order as the first four parameters, and the
            // argument must be an n_2.
            1 -> e_2.a(
                captured1 as e_2,
                captured2 as B,
                captured3 as MediationInfo,
                captured4 as j_2,
                p1 as n_2,
            )
            // Kind 2 passes the view, snapshot, spot type and map captured at creation, plus the
            // list given as the argument.
            2 -> AdRepositoryMetricsSectionView.bindMetrics(
                captured1 as AdRepositoryMetricsSectionView,
                captured2 as AdRepoFormatMetricsSnapshot,
                captured3 as AdSpotType,
                captured4 as Map<*, *>,
                p1 as List<*>,
            )
            // Kind 3 captures a Ref.BooleanRef, a mutable boolean box shared by whoever holds it,
            // and a no-argument function as captured4. The argument is a String.
            3 -> v0_2.a(
                captured1 as Ref.BooleanRef,
                captured2 as MRGSPrivacyStep,
                captured3 as v0_2,
                captured4 as Function0<*>,
                p1 as String,
            )
            // Kind 4 calls a different v0_2.a overload than kind 3, picked by the argument types;
            // no v0_2 instance is passed here.
            4 -> v0_2.a(
                captured1 as a_2,
                captured2 as v2,
                captured3 as b2_2,
                captured4 as Function1<*, *>,
                p1 as a2_2,
            )
            // Kind 5 and the default branch both call x_2.a with an MRGSPrivacyException argument.
            // Kind 5 puts p_2 first, while the default branch puts the x_2 instance first, so each
            // selects its overload by those types.
            5 -> x_2.a(
                captured1 as p_2,
                captured2 as Function1<*, *>,
                captured3 as x_2,
                captured4 as u0_2,
                p1 as MRGSPrivacyException,
            )
            else -> x_2.a(
                captured1 as x_2,
                captured2 as LambdaDispatcher,
                captured3 as p_2,
                captured4 as v,
                p1 as MRGSPrivacyException,
            )
        }
}
