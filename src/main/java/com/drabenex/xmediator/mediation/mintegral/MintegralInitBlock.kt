/*
 * Starts one ad SDK and reports whether it started as a boolean, using the continuation passed to
 * invoke. The private constructor keeps network and params untyped, so the public constructor used
 * decides which casts in invoke can succeed. The Mintegral constructor pairs kind 0 with Mintegral
 * network and params, while the Pangle constructor pairs a caller-given kind with Pangle params.
 * invoke always casts its argument to SafeContinuation, so callers must pass one. Mintegral init
 * runs on an IO coroutine, while Pangle init is started on the calling thread.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.content.Context
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.drabenex.android.xmediator.device_properties.DispatchingFunction1
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.pangle.entities.PangleInitParams
import com.drabenex.xmediator.mediation.pangle.utils.ConsentPangle
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Initialization block run with a [SafeContinuation]: kind 0 initializes Mintegral,
 * kinds 1 and 2 initialize Pangle.
 */
internal class MintegralInitBlock private constructor(
    private val kind: Int,
    private val applicationContext: Context,
    private val network: MediationNetwork,
    private val params: Any,
) : Function1<Any?, Unit> {

    constructor(applicationContext: Context, network: MediationNetwork, params: PangleInitParams, kind: Int) : this(
        kind,
        applicationContext,
        network,
        params
    )

    /**
     * Always sets kind 0, so invoke takes the Mintegral branch.
     */
    constructor(
        network: XMediatorMintegralMediationNetwork,
        params: MintegralInitParams,
        applicationContext: Context,
    ) : this(
        0,
        applicationContext,
        network,
        params
    )

    override fun invoke(continuationArg: Any?) {
        when (kind) {
            0 -> {
                val mintegralNetwork = network as XMediatorMintegralMediationNetwork
                val initParams = params as MintegralInitParams
                val continuation = continuationArg as SafeContinuation
                val onInitFinished = DispatchingFunction1(continuation, 10)
                // The application context is put on the bidder token provider cache before the SDK
                // init is started.
                mintegralNetwork.bidderTokenProviderCache.context = applicationContext
                val sdkManager = MBridgeSDKFactory.getMBridgeSDK()
                // Builds the SDK configuration from the app id and app key, and the same map is
                // then passed to init.
                val sdkParams: Map<String, String> =
                    sdkManager.getMBConfigurationMap(initParams.appId, initParams.appKey)
                // Init runs in a new IO-dispatcher scope, so invoke returns before the SDK answers
                // and the result arrives later through the listener. The scope is not kept
                // anywhere, so nothing here cancels it.
                CoroutineScope(Dispatchers.IO).launch {
                    sdkManager.init(sdkParams, applicationContext, object : SDKInitStatusListener {
                        override fun onInitSuccess() {
                            onInitFinished(true)
                        }

                        // The failure message is dropped, and only false is reported.
                        override fun onInitFail(errorMessage: String?) {
                            onInitFinished(false)
                        }
                    })
                }
            }

            else -> {
                val pangleParams = params as PangleInitParams
                val continuation = continuationArg as SafeContinuation
                val builder = PAGConfig.Builder()
                builder.appId(pangleParams.appId)
                builder.debugLog(pangleParams.debugLog)
                // Multi-process support is always enabled, whatever the params say.
                builder.supportMultiProcess(true)
                val gdprConsent = ConsentPangle.gdprConsent()
                // GDPR consent is set only when it is known, so a null consent leaves the builder
                // default. For example, true is sent as 1 and false as 0.
                if (gdprConsent != null) {
                    builder.setGDPRConsent(if (gdprConsent) 1 else 0)
                }
                val consent = pangleParams.consent
                val doNotSell = consent.doNotSell
                // Do-not-sell follows the same rule: it is skipped when null and otherwise sent as
                // 1 or 0.
                if (doNotSell != null) {
                    builder.setDoNotSell(if (doNotSell) 1 else 0)
                }
                val childDirected = consent.childDirected
                // -1 when the consent has no child-directed value
                builder.setChildDirected(if (childDirected != null) (if (childDirected) 1 else 0) else -1)
                // Success resumes the continuation with true and failure resumes it with false.
                // The failure code and message are discarded.
                PAGSdk.init(applicationContext, builder.build(), object : PAGSdk.PAGInitCallback {
                    override fun success() {
                        continuation.resume(true)
                    }

                    override fun fail(code: Int, message: String?) {
                        continuation.resume(false)
                    }
                })
            }
        }
    }
}
