/*
 * Maps an integer id to one fixed operation, so a single Function1 class can stand in for many
 * different one-argument lambdas. Each instance is built with its id. Each invoke call casts its
 * untyped argument to the type that branch expects. It then either forwards the argument to a
 * static helper and returns that helper's result, or, for the last three branches, changes the
 * argument in place and returns Unit. The id cannot change after construction, so a given instance
 * always runs the same branch.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector

import android.net.Uri
import androidx.datastore.core.CorruptionException
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.ironsource.mediationsdk.y_2
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.HealthCheckViewModel
import com.weldedor.android.xmediator.core.internal.AdapterConfig2
import com.weldedor.android.xmediator.core.internal.AppLovinCreativeExtractor
import com.weldedor.android.xmediator.core.internal.BatchEvent
import com.weldedor.android.xmediator.core.internal.BatchEventUtils
import com.weldedor.android.xmediator.core.internal.BiddingInstancesCoroutine
import com.weldedor.android.xmediator.core.internal.BidRequest2
import com.weldedor.android.xmediator.core.internal.CacheInfo
import com.weldedor.android.xmediator.core.internal.CacheStatsSerializer
import com.weldedor.android.xmediator.core.internal.CacheableConfiguration
import com.weldedor.android.xmediator.core.internal.DiscardedInstanceRepository
import com.weldedor.android.xmediator.core.internal.EventRecord
import com.weldedor.android.xmediator.core.internal.ExtraInput
import com.weldedor.android.xmediator.core.internal.InstanceCache3
import com.weldedor.android.xmediator.core.internal.AdMobClassFilter
import com.weldedor.android.xmediator.core.internal.MediationInstanceResolver
import com.weldedor.android.xmediator.core.internal.NetworkStateCallback
import com.weldedor.android.xmediator.core.internal.PlacementInstanceSummary
import com.weldedor.android.xmediator.core.internal.PostbidWaterfallRunner
import com.weldedor.android.xmediator.core.internal.UserPropertiesManager
import com.weldedor.android.xmediator.core.internal.WaterfallInstance
import com.weldedor.android.xmediator.core.internal.WaterfallInstanceResolutionInfo
import com.weldedor.android.xmediator.core.internal.closeResponse
import com.weldedor.android.xmediator.core.internal.hoursAgoMillis
import com.weldedor.android.xmediator.core.internal.onCdnFallbackCorruption
import com.weldedor.android.xmediator.core.internal.onInitFallbackCorruption
import com.weldedor.android.xmediator.core.internal.onWaterfallCorruption
import com.weldedor.android.xmediator.core.internal.onXMediatorCorruption
import games.my.mrgs.internal.api.k_2
import games.my.mrgs.internal.api.l_2
import java.lang.reflect.Field
import java.net.InetAddress
import okhttp3.Response

/**
 * methodId chooses the branch taken in invoke; JvmField exposes it to Java as a plain field with
 * no getter.
 */
class DispatchFunction(@JvmField val methodId: Int) : Function1<Any?, Any?> {

    /**
     * Each branch casts call without a check, so a null or a value of the wrong type for the
     * chosen id throws at the cast before any helper runs; the Map.Entry branches check only the
     * raw type, not the key or value types. For example, id 4 with the Int 3 calls
     * hoursAgoMillis(3), while id 4 with a String throws a ClassCastException.
     */
    override fun invoke(call: Any?): Any? = when (methodId) {
        0 -> DefaultHealthCheckCollector.issueId(call as HealthCheckIssueState)
        1 -> HealthCheckViewModel.formatCustomEntry(call as Map.Entry<*, *>)
        2 -> HealthCheckViewModel.formatEntry(call as Map.Entry<*, *>)
        3 -> BatchEventUtils.formatEntry(call as BatchEvent)
        4 -> hoursAgoMillis(call as Int)
        5 -> onWaterfallCorruption(call as CorruptionException)
        6 -> onInitFallbackCorruption(call as CorruptionException)
        7 -> onXMediatorCorruption(call as CorruptionException)
        8 -> onCdnFallbackCorruption(call as CorruptionException)
        9 -> PostbidWaterfallRunner.toInstanceLabel(call as AdapterConfig2)
        10 -> BiddingInstancesCoroutine.getBidderLabel(call as BidRequest2)
        11 -> NetworkStateCallback.hostAddressToString(call as InetAddress)
        12 -> DiscardedInstanceRepository.formatLossEntry(call as ExtraInput)
        13 -> DiscardedInstanceRepository.formatEntry(call as ExtraInput)
        14 -> AdMobClassFilter.describeEntry(call as EventRecord)
        15 -> AdMobClassFilter.describeItem(call as WaterfallInstance)
        16 -> closeResponse(call as Response)
        17 -> InstanceCache3.describeInstance(call as CacheableConfiguration)
        18 -> InstanceCache3.describeKey(call as WaterfallInstanceResolutionInfo)
        19 -> UserPropertiesManager.withEmptyCustomProperties(call as UserProperties)
        20 -> UserPropertiesManager.resetCustomProperties(call as UserProperties)
        21 -> CacheStatsSerializer.formatEntry(call as Map.Entry<*, *>)
        22 -> MediationInstanceResolver.getAdapterName(call as PlacementInstanceSummary)
        23 -> MediationInstanceResolver.toConfigState(call as PlacementInstanceSummary)
        24 -> MediationInstanceResolver.getLabel(call as CacheInfo)
        25 -> MediationInstanceResolver.toPlainInfo(call as CacheInfo)
        26 -> AppLovinCreativeExtractor.fieldName(call as Field)
        // Sets scheme, authority and path on the passed builder in place and returns Unit rather
        // than the builder, so the caller must keep its own reference to build the Uri.
        27 -> {
            val builder = call as Uri.Builder
            builder.scheme("content")
            builder.authority("amzn_test_appstore")
            builder.path("getUserAgeData")
            Unit
        }
        // Writes the a, b and c fields of the passed l_2 object directly and returns Unit; the
        // values are constants fixed by this branch.
        28 -> {
            val config = call as l_2
            config.a = 0
            config.b = y_2(6)
            config.c = y_2(7)
            Unit
        }
        else -> {
            val config = call as l_2
            config.a = 2
            config.b = y_2(4)
            config.c = k_2(true, 0)
            Unit
        }
    }
}
