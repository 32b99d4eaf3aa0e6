/*
 * Defers a call chosen by mode over five untyped arguments. When invoked, it casts them to that
 * mode's types and either formats a log line from boolean flags or forwards them to a static
 * helper, returning its result. Nothing is checked before invoke, so a caller must match each
 * mode's argument types and order.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.content.Context
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.weldedor.android.xmediator.core.internal.LambdaDispatcher
import games.my.mrgs.privacy.MRGSPrivacyAlertPresenter
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyStep
import kotlin.jvm.internal.Ref

/**
 * mode comes last in the primary constructor; the secondary constructor takes it first.
 */
internal class SwitchFunction(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val mode: Int,
) : () -> Any?
{
    // This overload takes the first two objects in swapped order; the flag only tells it apart.
    constructor(
        mode: Int,
        arg1: Any?,
        arg0: Any?,
        arg2: Any?,
        arg3: Any?,
        arg4: Any?,
        flag: Boolean,
    ) : this(arg0, arg1, arg2, arg3, arg4, mode)

    /**
     * Modes 0 to 4 have branches; any other mode value falls through to the x_2 branch.
     */
    override fun invoke(): Any?
        = when (mode)
        {
            // Each BooleanRef is read when invoke runs, so the line reports the flags' values at
            // that moment; for example, twoArrows=true appears if that ref was set to true before
            // logging.
            0 -> "${arg0 as String} - classifyHtml signals: " +
                "twoArrows=${(arg1 as Ref.BooleanRef).element}, " +
                "textIsNext=${(arg2 as Ref.BooleanRef).element}, " +
                "textIsGooglePlay=${(arg3 as Ref.BooleanRef).element}, " +
                "actionsHasRedirect=${(arg4 as Ref.BooleanRef).element}"
            // Modes 1, 2 and 4 hand arg1 to the helper before arg0, so the stored order differs
            // from the helper's parameter order.
            1 -> HandleInvocationsFromAdViewer.v(arg1 as HandleInvocationsFromAdViewer, arg0 as String, arg2 as String, arg3 as String, arg4 as AdObject)
            2 -> games.my.mrgs.privacy.internal.f1_2.a(
                arg1 as Ref.BooleanRef,
                arg0 as MRGSPrivacyConfig,
                arg2 as games.my.mrgs.privacy.internal.f1_2,
                arg3 as Context,
                arg4 as com.moloco.sdk.internal.g0_2
            )
            3 -> games.my.mrgs.privacy.internal.i_2.a(
                arg0 as games.my.mrgs.privacy.internal.m0,
                arg1 as MRGSPrivacyAlertPresenter,
                arg2 as Activity,
                arg3 as games.my.mrgs.advertising.internal.k_2,
                arg4 as games.my.mrgs.privacy.internal.i_2
            )
            4 -> games.my.mrgs.privacy.internal.v0_2.a(
                arg1 as Ref.BooleanRef,
                arg0 as String,
                arg2 as MRGSPrivacyStep,
                arg3 as games.my.mrgs.privacy.internal.v0_2,
                arg4 as Function0<*>
            )
            else -> games.my.mrgs.privacy.internal.x_2.a(
                arg0 as games.my.mrgs.privacy.internal.x_2,
                arg1 as games.my.mrgs.privacy.internal.p_2,
                arg2 as games.my.mrgs.privacy.internal.t_2,
                arg3 as LambdaDispatcher,
                arg4 as games.my.mrgs.privacy.internal.v
            )
        }
}
