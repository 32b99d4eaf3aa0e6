/*
 * Forwards AppLovin MAX revenue events to a Braviria mediation adapter. initialize stores the
 * AppLovin communicator and starts the adapter. When the adapter later triggers its
 * impression-listening activator, this object subscribes itself to "max_revenue_events", and each
 * matching message is passed on as an "applovin_view" revenue record. The communicator and the
 * subscribed flag are shared between these paths, so initialize must run first. If the activator
 * fires while communicator is null, nothing subscribes and the flag stays false, so a later
 * trigger can try again.
 */
package com.elneren.adapters.custom.braviria

import android.content.Context
import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.communicator.AppLovinCommunicatorSubscriber
import com.braviria.internal.mediation.MediationAdapter
import java.util.concurrent.atomic.AtomicBoolean

object BraviriaCenter : AppLovinCommunicatorSubscriber {

    private val subscribed = AtomicBoolean(false)
    private var communicator: AppLovinCommunicator? = null

    private val adapter: MediationAdapter = MediationAdapter.newAdapter().apply {
        setImpressionListeningActivator {
            communicator?.run {
                // compareAndSet lets only the first trigger subscribe, so repeated or concurrent
                // activations never register this subscriber twice.
                if (subscribed.compareAndSet(false, true)) {
                    subscribe(this@BraviriaCenter, "max_revenue_events")
                }
            }
        }
    }

    val isSdkInitialized: Boolean
        get() = adapter.isInitialized

    val version: String = adapter.version

    fun log(message: String, throwable: Throwable? = null) {
        adapter.log("BraviriaMaxAdapter $message", throwable)
    }

    fun initialize(context: Context, appKey: String) {
        if (isSdkInitialized) {
            return
        }

        // The second check under the lock stops two threads that both passed the first check from
        // initializing twice.
        synchronized(this) {
            if (isSdkInitialized) {
                return
            }

            communicator = AppLovinCommunicator.getInstance(context)
            adapter.initialize(context, appKey)
        }
    }

    override fun getCommunicatorId(): String {
        return "braviria"
    }

    override fun onMessageReceived(message: AppLovinCommunicatorMessage?) {
        // Messages that arrive before the adapter is initialized, carry another topic or have no
        // data are dropped.
        if (adapter.isInitialized && message != null && message.topic == "max_revenue_events" && message.messageData != null) {
            val data = message.messageData
            // Absent string fields are sent as empty strings, and revenue is read twice: once as
            // the amount and once as revenueSum.
            adapter.trackRevenue(
                "applovin_view",
                data.getDouble("revenue"),
                mapOf(
                    "currency" to "USD",
                    "mediationNetwork" to "applovin",
                    "id" to data.getString("id", ""),
                    "idCreative" to data.getString("creative_id", ""),
                    "idMaxAdUnit" to data.getString("max_ad_unit_id", ""),
                    "thirdPartyPlacement" to data.getString("third_party_ad_placement_id", ""),
                    "networkName" to data.getString("network_name", ""),
                    "networkPlacement" to data.getString("network_placement", ""),
                    "adFormat" to data.getString("ad_format", ""),
                    "revenueSum" to data.getDouble("revenue"),
                    "revenueEvent" to data.getString("revenue_event", ""),
                    "revenuePrecision" to data.getString("precision", ""),
                    "revenueCountryCode" to data.getString("country_code", ""),
                    "customSdkNetworkName" to data.getString("custom_sdk_network_name", ""),
                    "videoView" to data.getString("video_view", ""),
                    "userSegment" to data.getString("user_segment", "")
                )
            )
        }
    }
}
