/*
 * Holds one integer kind and two untyped arguments, and calls one of 29 helper functions only when
 * invoked. Each helper takes exactly two arguments. The object implements () -> Any?, so any
 * caller that takes a zero-argument function can store it and invoke it later. Construction does
 * no work. On invoke, kind selects the helper and the two arguments are cast to that helper's
 * parameter types. If the stored arguments do not match the types for their kind, invoke throws a
 * ClassCastException at that point, not at construction.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.view.View

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.plugin.MMPService

import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyListener
import games.my.mrgs.privacy.MRGSPrivacyResult
import games.my.mrgs.privacy.MRGSPrivacyStatus
import games.my.mrgs.privacy.internal.f1_2
import games.my.mrgs.privacy.internal.x_2
import games.my.mrgs.utils.optional.Consumer

import kotlin.jvm.internal.Ref

import okhttp3.Request
import okhttp3.RequestBody

/**
 * arg1 and arg2 are non-null, so a cast can only fail on a type mismatch, never on null.
 */
class FailureMessageSupplier(
    private val kind: Int,
    private val arg1: Any,
    private val arg2: Any,
) : () -> Any? {
    /**
     * Kinds 0 to 28 have their own branches. Every other value, including negatives, goes to the
     * final else branch.
     */
    override fun invoke(): Any? = when (kind) {
        // arg1 must already be a boxed Long. An Int stored here fails the cast.
        0 -> PacingInterceptor.describeDelay(arg1 as Long, arg2 as String)
        1 -> BetterAdObserver2.describeUpdate(arg1 as BetterAdObserver2, arg2 as AdRequest2)
        2 -> CloseAdAction.describeClose(arg1 as AdRepository, arg2 as String)
        // A cast to a generic function type checks only that the object is a one-argument
        // function. A lambda with the wrong parameter type passes here and fails later, when it is
        // called.
        3 -> SemaphoreLock.getErrorMessage(arg1 as (Any) -> Any, arg2 as Throwable)
        4 -> MediationInitializer.notifyInitResult(arg1 as (Any) -> Any, arg2 as InitResult)
        5 -> MediationInitializer.notifyMediation(arg1 as (Any) -> Any, arg2 as ReplayResult)
        6 -> MediationInitializer.failureMessage(arg1 as InitResult, arg2 as Ref.ObjectRef<String?>)
        7 -> AdMobClassFilter.removedClassNamesMessage(
            arg1 as List<*>,
            arg2 as (Any) -> Any
        )
        8 -> AdRepository.getLoadLogMessage(arg1 as AdRepository, arg2 as AdRequestInfo)
        9 -> BannerShowListener.buildImpressionLogMessage(
            arg1 as LoadResult, arg2 as BannerShowListener
        )
        10 -> FullscreenCreativeDetector.detectingMessage(
            arg1 as AppLovinCreativeExtractor,
            arg2 as View
        )
        11 -> GzipRequestInterceptor.describeCompression(arg1 as RequestBody, arg2 as GzipRequestBody)
        12 -> AdTypeErrorLogger.addImpressionErrorMessage(
            arg1 as Impression,
            arg2 as Exception
        )
        13 -> CircuitBreakerInterceptor.proceedRequest(
            arg1 as okhttp3.w_2, arg2 as Request
        )
        14 -> InstanceCache3.formatLog(arg1 as InstanceCache3, arg2 as String)
        15 -> ValueHolder.formatLog(arg1 as ValueHolder, arg2 as () -> Any)
        16 -> HtmlExtractionLambda.formatAdInfo(
            arg1 as AppLovinCreativeExtractor,
            arg2 as String,
        )
        // arg2 is passed through as Any with no cast.
        17 -> PluginInitializer.initFailedMessage(
            arg1 as PluginConfiguration, arg2,
        )
        18 -> PluginInitializer.adapterNotFoundMessage(
            arg1 as PluginConfiguration, arg2 as Exception,
        )
        19 -> ActivityLifecycleTracker.logResumedActivity(
            arg1 as AppLovinCreativeExtractor, arg2 as Activity
        )
        20 -> AdapterEventMapper.impressionSubNetworkMessage(
            arg1 as AdapterInstance,
            arg2 as AdapterImpressionInfo,
        )
        21 -> AdapterEventMapper.loadSubNetworkMessage(
            arg1 as AdapterInstance, arg2 as AdapterLoadInfo,
        )
        22 -> BannerViewabilityImpressionTracker.formatLogMessage(
            arg1 as BannerViewabilityImpressionTracker, arg2 as () -> Any,
        )
        23 -> AppLovinCreativeExtractor.noJsonFieldMessage(
            arg1 as AppLovinCreativeExtractor,
            arg2 as Class<*>,
        )
        // arg1 is passed uncast. Only the service argument is checked.
        24 -> MmpPluginBinder.describeInitialized(
            arg1,
            arg2 as MMPService
        )
        25 -> EventSendLambda.buildFailureMessage(arg1 as EventBatch, arg2 as HttpError)
        26 -> f1_2.a(
            arg1 as MRGSPrivacyListener,
            arg2 as MRGSPrivacyStatus
        )
        27 -> f1_2.b(arg1 as List<*>, arg2 as MRGSPrivacyResult)
        // Kinds 26 and 28 call the same function name. The compiler picks the overload from the
        // argument types in each branch.
        28 -> f1_2.a(arg1 as Consumer<*>, arg2 as MRGSPrivacyException)
        else -> x_2.a(
            arg1 as List<*>,
            arg2 as MRGSPrivacyException
        )
    }
}
