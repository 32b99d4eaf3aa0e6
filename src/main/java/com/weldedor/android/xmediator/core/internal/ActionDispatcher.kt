/*
 * Wraps a deferred call as a no-argument function. The caller captures a selector and up to three
 * values, and invoke later casts those values to the types the chosen target expects and forwards
 * them. Nothing runs until invoke is called, and each call to invoke repeats the target call with
 * the same captured values.
 */
package com.weldedor.android.xmediator.core.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.nativeads.NativeEventNotifier
import games.my.mrgs.privacy.internal.PrivacyExceptionImpl
import games.my.mrgs.privacy.internal.PrivacyFailureAction
import java.lang.reflect.Field
import kotlin.jvm.internal.Ref

// Runs one of several captured calls, picked by selector, with the captured arguments.
internal class ActionDispatcher(private val selector: Int, private val receiver: Any?, private val firstArg: Any?, private val secondArg: Any?) : () -> Any? {
    /**
     * Takes the same values in a different order, with selector last instead of first, and narrows
     * the last argument to String?.
     */
    constructor(receiver: Any?, firstArg: Any?, secondArg: String?, selector: Int) : this(selector, receiver, firstArg, secondArg)
    override fun invoke(): Any? {
        // Selectors 0 to 9 pick a named target, and any other value, negatives included, falls to
        // the last branch. A selector paired with values of the wrong types fails with
        // ClassCastException when invoke runs, not when the object is built.
        return when (selector) {
            0 -> RuleEvaluator.ruleMismatchMessage(receiver as RuleEntry, firstArg as AdType, secondArg as String)
            1 -> PluginRetryAction.formatRetryFailure(receiver as Ref.IntRef, firstArg as PluginConfiguration, secondArg)
            2 -> UnityActivityCallbackHandler.describeLog(receiver as UnityActivityCallbackHandler, firstArg as WaterfallInstanceResolutionInfo, secondArg as () -> String)
            // In this case and in cases 5 to 7, secondArg is passed before firstArg, so the
            // captured order differs from the order of the target's parameters.
            3 -> FullscreenCreativeDetector.jsonFoundInFieldMessage(receiver as FullscreenCreativeDetector, secondArg as String, firstArg as Class<*>)
            4 -> FullscreenCreativeDetector.jsonObjectFoundMessage(receiver as FullscreenCreativeDetector, firstArg as Field, secondArg)
            5 -> NativeEventNotifier.notifyImpression(receiver as NativeEventNotifier, secondArg as String, firstArg as ImpressionData)
            6 -> NativeEventNotifier.notifyLoaded(receiver as NativeEventNotifier, secondArg as String, firstArg as LoadResult)
            7 -> NativeEventNotifier.notifyFailedToShow(receiver as NativeEventNotifier, secondArg as String, firstArg as ShowError)
            8 -> games.my.mrgs.privacy.internal.i_2.b(receiver as Ref.BooleanRef, firstArg as (Any?) -> Any?, secondArg as PrivacyFailureAction)
            9 -> games.my.mrgs.privacy.internal.v0_2.a(receiver as (Any?) -> Any?, firstArg as games.my.mrgs.privacy.internal.b2_2, secondArg as PrivacyExceptionImpl)
            else -> com.braviria.internal.f2_2.a(receiver as com.braviria.internal.f2_2, firstArg as BraviriaBannerView, secondArg as AptError)
        }
    }
}
