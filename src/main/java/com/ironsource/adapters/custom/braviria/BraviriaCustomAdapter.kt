/*
 * Connects ironSource mediation to a Braviria MediationAdapter. The adapter reports the Braviria
 * SDK version, initializes that SDK once with the sdkKey from appSettings, and passes debug,
 * consent and privacy metadata on to it. appSettings must be assigned before init, which the ad
 * unit classes do in their constructors, or init fails with code 1002. Impression listening is
 * registered with IronSource only after the Braviria side calls the activator. After that, each
 * ironSource impression that carries revenue goes to trackRevenue.
 */
package com.ironsource.adapters.custom.braviria

import android.content.Context
import android.util.Log

import com.braviria.internal.mediation.MediationAdapter
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.metadata.MetaDataUtils
import com.ironsource.mediationsdk.model.NetworkSettings

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * Bridges ironSource mediation to the Braviria MediationAdapter and forwards ironSource
 * impression revenue to it.
 */
class BraviriaCustomAdapter : BaseAdapter(), ImpressionDataListener {

    override fun getAdapterVersion(): String {
        return "0.1.0"
    }

    /**
     * Built when this adapter is constructed. Passing the activator lets the Braviria side decide
     * when impression listening starts.
     */
    private val mediationAdapter = MediationAdapter.newAdapter().apply {
        // The SDK asks the adapter to start listening for impressions when it needs them
        setImpressionListeningActivator(this@BraviriaCustomAdapter::onActivateImpressionListening)
    }

    /**
     * These are the application settings JSON handed over by an ad unit's constructor. init reads
     * sdkKey from it, and a null value makes init fail with code 1002.
     */
    internal var appSettings: JSONObject? = null

    /**
     * The tag and message are joined with one space, so tag "A" and message "b" become "A b". The
     * result goes to the Braviria adapter's logger together with the optional throwable.
     */
    internal fun log(tag: String, message: String, throwable: Throwable? = null) = mediationAdapter.log("$tag $message", throwable)

    /**
     * compareAndSet lets only the first activation register this object with IronSource, so
     * repeated or concurrent activations add the listener once.
     */
    private fun onActivateImpressionListening() {
        if (isImpressionListeningActive.compareAndSet(false, true)) {
            IronSource.addImpressionDataListener(this)
        }
    }

    /**
     * The flag turns true on the first activation and is never reset in this class, so
     * registration happens at most once per adapter.
     */
    private val isImpressionListeningActive = AtomicBoolean(false)

    /**
     * Tells ironSource that loading while another ad is showing is handled per instance.
     */
    override fun getLoadWhileShowSupportedState(settings: NetworkSettings?): LoadWhileShowSupportState {
        return LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_INSTANCE
    }

    override fun getNetworkSDKVersion(): String {
        return mediationAdapter.version
    }

    /**
     * The first check runs without the lock as a fast path. The check is repeated inside
     * synchronized, so concurrent callers start initialization at most once and callers that
     * arrive later just get onInitSuccess.
     */
    override fun init(adData: AdData, context: Context, listener: NetworkInitializationListener?) {
        if (mediationAdapter.isInitialized) {
            listener?.onInitSuccess()
            return
        }
        synchronized(this) {
            if (!mediationAdapter.isInitialized) {
                val settings = appSettings
                if (settings == null) {
                    Log.e("BraviriaCustomAdapter", "applicationSettings is null.")
                    listener?.onInitFailed(1002, "applicationSettings is null.")
                    return@init
                }

                IronLog.INTERNAL.verbose("BraviriaCustomAdapter#init with appSettings: $settings")
                // optString gives an empty string when the key is missing, so a missing sdkKey and
                // an empty one both fail here.
                val sdkKey = settings.optString("sdkKey")
                if (sdkKey.isEmpty()) {
                    Log.e("BraviriaCustomAdapter", "sdkKey is empty.")
                    listener?.onInitFailed(1002, "sdkKey is empty.")
                    return@init
                }
                try {
                    // onInitSuccess is called only if initialize returns normally. Any exception
                    // it throws is reported as code 1000, with the exception text appended to the
                    // message.
                    mediationAdapter.initialize(context, sdkKey)
                    listener?.onInitSuccess()
                } catch (e: Exception) {
                    Log.e("BraviriaCustomAdapter", "Couldn't initialize Braviria SDK", e)
                    listener?.onInitFailed(1000, "Couldn't initialize Braviria SDK $e")
                }
            } else {
                listener?.onInitSuccess()
            }
        }
    }

    override fun onImpressionSuccess(impressionData: ImpressionData?) {
        val adapter = mediationAdapter
        // Impressions only go to the SDK after it is initialized. Null fields other than revenue
        // become empty strings, and currency is always sent as "USD".
        if (adapter.isInitialized && impressionData != null) {
            // If revenue is null, the elvis return below leaves the whole method before
            // trackRevenue runs, so that impression is dropped.
            val revenue = impressionData.revenue
            adapter.trackRevenue(
                "ironsource_view",
                revenue ?: return,
                mapOf(
                    "currency" to "USD",
                    "mediationNetwork" to "ironsource",
                    "adNetwork" to (impressionData.adNetwork ?: ""),
                    "revenue" to revenue,
                    "precision" to (impressionData.precision ?: ""),
                    "instanceId" to (impressionData.instanceId ?: ""),
                    "instanceName" to (impressionData.instanceName ?: ""),
                    "adUnit" to (impressionData.adUnit ?: ""),
                    "placement" to (impressionData.placement ?: ""),
                    "idAuction" to (impressionData.auctionId ?: ""),
                    "segmentName" to (impressionData.segmentName ?: ""),
                    "lifetimeRevenue" to (impressionData.lifetimeRevenue?.toString() ?: ""),
                    "ab" to (impressionData.ab ?: "")
                )
            )
        }
    }

    /**
     * Keeps the base class handling and also passes the flag to the Braviria SDK.
     */
    override fun setAdapterDebug(debug: Boolean) {
        super.setAdapterDebug(debug)
        mediationAdapter.enableDebug(debug)
    }

    /**
     * The base class records the consent, and the same value goes to the Braviria SDK.
     */
    override fun setConsent(consent: Boolean) {
        super.setConsent(consent)
        mediationAdapter.setConsent(consent)
    }

    /**
     * Returns without acting when the key or the list is null or empty. Only the first value is
     * used. A valid CCPA pair sets do-not-sell, a valid is_child_directed pair sets the
     * age-restricted flag, and any other key is only logged.
     */
    override fun setMetaData(key: String?, values: List<String?>?) {
        super.setMetaData(key, values)
        if (key.isNullOrEmpty()) {
            return
        }
        if (values.isNullOrEmpty()) {
            return
        }
        val value = values[0]
        log("BraviriaCustomAdapter", "meta data key = $key, value = $value")
        if (MetaDataUtils.isValidCCPAMetaData(key, value)) {
            mediationAdapter.setDoNotSell(MetaDataUtils.getMetaDataBooleanValue(value))
        } else if (MetaDataUtils.isValidMetaData(key, "is_child_directed", value)) {
            mediationAdapter.setAgeRestrictedUser(MetaDataUtils.getMetaDataBooleanValue(value))
        }
    }
}
