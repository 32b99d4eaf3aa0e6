/*
 * Feeds AppLovin MAX revenue events into the Braviria mediation adapter from a single process-wide
 * object. The adapter switches impression listening on through a callback, and initialize obtains
 * the AppLovin communicator. Whichever of these happens second makes the subscription, and the
 * subscribed flag allows only one subscribe call. After that, onMessageReceived turns each
 * "max_revenue_events" message into a flat map and passes it, with the revenue amount, to
 * trackRevenue. Messages are dropped until the adapter reports itself initialized.
 */
package com.elneren.adapters.custom.braviria

import android.content.Context

import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.communicator.AppLovinCommunicatorSubscriber
import com.braviria.internal.mediation.MediationAdapter

import java.util.concurrent.atomic.AtomicBoolean

object BraviriaMaxAdapter : AppLovinCommunicatorSubscriber {

    /**
     * The activator is registered when the object is created, so the adapter may call it before
     * any communicator exists.
     */
    internal val mediationAdapter = MediationAdapter.newAdapter().apply {
        setImpressionListeningActivator(BraviriaMaxAdapter::onActivateImpressionListening)
    }

    /**
     * Set only inside the synchronized block of initialize and never cleared afterwards.
     */
    private var communicator: AppLovinCommunicator? = null

    @Volatile
    private var started = false

    /**
     * Lets a later initialize subscribe on behalf of an activator that ran too early.
     */
    @Volatile
    private var subscriptionPending = false

    /**
     * compareAndSet lets exactly one of the two call sites subscribe, even if they race.
     */
    private val subscribed = AtomicBoolean(false)

    val adapterVersion: String = mediationAdapter.version

    @JvmStatic
    fun logError(message: String, error: Throwable?) {
        mediationAdapter.log("BraviriaMaxAdapter $message", error)
    }

    // Subscribes to MAX revenue events once, as soon as a communicator exists
    private fun onActivateImpressionListening() {
        // The flag is set before the null check, so if the communicator is still missing,
        // initialize sees the flag and subscribes later.
        subscriptionPending = true
        communicator?.let {
            if (subscribed.compareAndSet(false, true)) {
                it.subscribe(this, "max_revenue_events")
            }
        }
    }

    fun initialize(context: Context, applicationKey: String) {
        // Set even when the call returns early, so isReady reflects any call.
        started = true

        // Fast path for repeat calls without taking the lock; both conditions are checked again
        // under the lock below.
        if (mediationAdapter.isInitialized && communicator != null) {
            return
        }

        synchronized(this) {
            if (communicator == null) {
                communicator = AppLovinCommunicator.getInstance(context)
                if (subscriptionPending) {
                    subscriptionPending = true
                    communicator?.let {
                        if (subscribed.compareAndSet(false, true)) {
                            it.subscribe(this, "max_revenue_events")
                        }
                    }
                }
            }
            // Checked inside the lock, so two concurrent first calls initialize the adapter only
            // once.
            if (!mediationAdapter.isInitialized) {
                mediationAdapter.initialize(context, applicationKey)
            }
        }
    }

    /**
     * Both parts are needed: an adapter initialized elsewhere still gives false until initialize
     * has been called here.
     */
    val isReady: Boolean get() = started && mediationAdapter.isInitialized

    override fun getCommunicatorId(): String = "braviria"

    override fun onMessageReceived(message: AppLovinCommunicatorMessage?) {
        if (!mediationAdapter.isInitialized || message == null) return
        if (message.topic != "max_revenue_events") return

        val data = message.messageData ?: return

        // Every put is unconditional, so the map always has the same 16 keys; a string missing
        // from the bundle becomes "".
        val event = buildMap {
            put("currency", "USD")
            put("mediationNetwork", "applovin")

            val id = data.getString("id", "")
            put("id", id)

            val creativeId = data.getString("creative_id", "")
            put("idCreative", creativeId)

            val adUnitId = data.getString("max_ad_unit_id", "")
            put("idMaxAdUnit", adUnitId)

            val dspPlacementId = data.getString("third_party_ad_placement_id", "")
            put("thirdPartyPlacement", dspPlacementId)

            val networkName = data.getString("network_name", "")
            put("networkName", networkName)

            val networkPlacement = data.getString("network_placement", "")
            put("networkPlacement", networkPlacement)

            val format = data.getString("ad_format", "")
            put("adFormat", format)

            // Bundle.getDouble gives 0.0 for a missing key; for example, revenue 0.0025 becomes
            // revenueSum 0.0025.
            val revenue = data.getDouble("revenue")
            put("revenueSum", revenue)

            val revenueType = data.getString("revenue_event", "")
            put("revenueEvent", revenueType)

            val revenuePrecision = data.getString("precision", "")
            put("revenuePrecision", revenuePrecision)

            val countryCode = data.getString("country_code", "")
            put("revenueCountryCode", countryCode)

            val customNetwork = data.getString("custom_sdk_network_name", "")
            put("customSdkNetworkName", customNetwork)

            val videoView = data.getString("video_view", "")
            put("videoView", videoView)

            val userSegment = data.getString("user_segment", "")
            put("userSegment", userSegment)
        }

        mediationAdapter.trackRevenue(
            "applovin_view",
            data.getDouble("revenue"),
            event,
        )
    }
}
