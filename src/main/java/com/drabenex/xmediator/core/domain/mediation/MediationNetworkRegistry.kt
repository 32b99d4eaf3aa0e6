/*
 * Registration, lazy creation and fan-out all key on adapter class names held in CacheSlot
 * entries. registerAdapter admits a name only if its class loads and implements one of
 * supportedTypes; resolveAdapter then builds the instance once per slot through NetworkFactory.
 * getActiveAdapterNames sets the order that updateUserId and trackEvent use, and each of them
 * casts the resolved instances to the interface it needs. calculateAdaptiveHeight instead walks
 * every slot. The last user id is kept so that networks added later receive it.
 */
package com.drabenex.xmediator.core.domain.mediation

import android.content.Context
import android.os.Build.VERSION.SDK_INT

import com.drabenex.xmediator.core.api.entities.AppEvent
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.ActiveAdapterProvider
import com.weldedor.android.xmediator.core.internal.AdapterRegistrar
import com.weldedor.android.xmediator.core.internal.AdapterResolver
import com.weldedor.android.xmediator.core.internal.CacheSlot
import com.weldedor.android.xmediator.core.internal.ConfigurationUpdater
import com.weldedor.android.xmediator.core.internal.EntryOrderComparator
import com.weldedor.android.xmediator.core.internal.ExceptionFormatter
import com.weldedor.android.xmediator.core.internal.LogTags
import com.weldedor.android.xmediator.core.internal.NetworkFactory

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Registry of mediation network adapters, keyed by class name.
 *  - Adapters are instantiated lazily through reflection on first access and cached.
 *  - Configurable networks may also be registered directly via [addConfigurableNetwork].
 *  - User identifier changes are forwarded to all configurable adapters through [updateUserId].
 */
internal class MediationNetworkRegistry : AdapterRegistrar, AdapterResolver, ConfigurationUpdater, ActiveAdapterProvider {

    /**
     * Hands out the order number stored in each CacheSlot. A number is taken even when the slot
     * turns out to be a duplicate, so the numbers can have gaps.
     */
    private val entryOrderCounter = AtomicInteger(0)
    /**
     * Thread-safe set. Whether a second slot with the same class name is rejected depends on
     * CacheSlot equality.
     */
    private val adapterEntries = Collections.newSetFromMap(ConcurrentHashMap<CacheSlot, Boolean>())
    /**
     * Networks added directly rather than by class name. Adding the same instance again returns
     * false and is ignored.
     */
    private val configurableNetworks = Collections.newSetFromMap(ConcurrentHashMap<ConfigurableMediationNetwork, Boolean>())
    /**
     * Last user id sent out. It starts as null, so an initial updateUserId(null) sees no change
     * and does nothing.
     */
    @Volatile
    private var currentUserId: String? = null
    /**
     * Becomes true after the first real user id change, and tells addConfigurableNetwork to replay
     * currentUserId to late arrivals.
     */
    @Volatile
    private var configurationUpdated = false

    /**
     * Tries every registered slot in comparator order, not only active ones. The first resolver
     * that returns without throwing wins, even if it returns null. For example, with A not a
     * resolver, B throwing and C returning 50, B's error is logged and the result is 50.
     */
    fun calculateAdaptiveHeight(context: Context, screenWidthDp: Int, maxHeightDp: Int?): Int? {
        val sorted = adapterEntries.sortedWith(EntryOrderComparator())
        val names = sorted.map { it.key }
        for (adapterName in names) {
            // This may create the adapter instance for the first time.
            val resolved = resolveAdapter(adapterName)
            val resolver = resolved as? MediationAdapterBannerSizeResolver ?: continue
            try {
                return resolver.calculateAdaptiveHeight(context, screenWidthDp, maxHeightDp)
            } catch (e: Exception) {
                XMediatorLogger.error(LogTags.tag) { bannerHeightErrorMessage(adapterName, e) }
            }
        }
        return null
    }

    /**
     * Names whose class fails to load, or implements none of supportedTypes, are dropped without a
     * slot.
     */
    override fun registerAdapter(className: String) {
        val kClass = loadClass(className) ?: return
        val isSupported = supportedTypes.any { it.isAssignableFrom(kClass) }
        if (!isSupported) return

        val entry = CacheSlot(className, AtomicBoolean(true), entryOrderCounter.getAndIncrement())
        if (!adapterEntries.add(entry)) {
            // On a duplicate, the existing slot's flag is set back to true instead of adding a
            // second slot.
            adapterEntries.find { it.key == className }?.flag?.set(true)
        }
    }

    override fun resolveAdapter(name: String): Any? {
        val entry = adapterEntries.find { it.key == name } ?: return null
        // Fast path taken without the lock once the slot has been filled.
        if (entry.loaded) return entry.value

        val factory = NetworkFactory(this)
        // Loaded is checked again under the slot's lock so that concurrent first calls create the
        // network once. A null factory result is still marked loaded, so creation is not retried.
        synchronized(entry.lock) {
            if (!entry.loaded) {
                entry.value = factory(entry.key)
                entry.loaded = true
            }
        }
        return entry.value
    }

    /**
     * Returns at once when the id is unchanged. Otherwise the state is recorded before the
     * fan-out, so a network added meanwhile can pick up the new id.
     */
    override fun updateUserId(userId: String?) {
        if (currentUserId != userId) {
            currentUserId = userId
            configurationUpdated = true
        } else {
            return
        }

        val configuration = MediationAdapterConfiguration(userId = MediationAdapterProperty.Updated(userId))
        val names = getActiveAdapterNames()
        XMediatorLogger.info(LogTags.tag) { updateMessage(configuration, names) }

        // Resolving may create adapters. Those that are not configurable are dropped by the safe
        // cast.
        val networksInLibrary = names.mapNotNull { name ->
            resolveAdapter(name) as? ConfigurableMediationNetwork
        }
        networksInLibrary.forEach { network -> updateNetwork(network, configuration) }
        configurableNetworks.forEach { network -> updateNetwork(network, configuration) }
    }

    /**
     * Sorted by EntryOrderComparator, then only slots whose flag is set.
     */
    override fun getActiveAdapterNames(): List<String> {
        return adapterEntries.sortedWith(EntryOrderComparator())
            .filter { it.flag.get() }
            .map { it.key }
    }

    /**
     * A network added before any user id change gets nothing now. It receives the id on the next
     * updateUserId.
     */
    fun addConfigurableNetwork(network: ConfigurableMediationNetwork) {
        if (configurableNetworks.add(network)) {
            XMediatorLogger.info(LogTags.tag) { describeRegisteredPlugin(network) }
            if (configurationUpdated) {
                updateNetwork(
                    network,
                    MediationAdapterConfiguration(userId = MediationAdapterProperty.Updated(currentUserId))
                )
            }
        }
    }

    fun trackEvent(event: AppEvent) {
        val resolvedNames = getActiveAdapterNames()
        XMediatorLogger.info(LogTags.tag) { trackEventMessage(event, resolvedNames) }
        // Adapters that do not track events become null and are skipped.
        resolvedNames.map { resolveAdapter(it) as? MediationAdapterEventTracker }
            .forEach { it?.trackEvent(event) }
    }

    companion object {
        /**
         * A registered class must be assignable to at least one of these.
         */
        val supportedTypes = listOf(
            ConfigurableMediationNetwork::class.java,
            MediationAdapterEventTracker::class.java,
            MediationAdapterBannerSizeResolver::class.java
        )

        /**
         * Returns null and logs the error when the class cannot be loaded, so callers just skip
         * the name.
         */
        private fun loadClass(className: String): Class<*>? = try {
            Class.forName(className)
        } catch (e: Exception) {
            XMediatorLogger.error(LogTags.tag) { classLoadErrorMessage(className, e) }
            null
        }

        // Only a public no-argument constructor is used; Constructor.getParameters requires API 26.
        internal fun instantiateNetwork(className: String): Any? {
            // Returns the new instance or null. Load failures, a missing no-argument constructor
            // and constructor exceptions all end in null.
            return try {
                val kClass = loadClass(className) ?: return null
                val constructor = kClass.constructors.firstOrNull { constructor ->
                    if (SDK_INT < 26) {
                        XMediatorLogger.error(LogTags.tag) { unsupportedVersionMessage(className) }
                        return null
                    }
                    constructor.parameters.isEmpty()
                }
                // Null when no public constructor takes zero parameters.
                constructor?.newInstance()
            } catch (e: Exception) {
                XMediatorLogger.error(LogTags.tag) { creationErrorMessage(className, e) }
                null
            }
        }

        private fun classLoadErrorMessage(className: String, e: Exception): String =
            ExceptionFormatter.format(e, StringBuilder("Error trying to load mediation network class: $className with error: "))

        private fun creationErrorMessage(className: String, e: Exception): String =
            ExceptionFormatter.format(e, StringBuilder("Error trying to create mediation network: $className with error: "))

        private fun unsupportedVersionMessage(className: String): String =
            "Error trying to create mediation network: $className. Build Version is not supported: ${SDK_INT}"

        private fun describeRegisteredPlugin(network: ConfigurableMediationNetwork): String =
            "Registered configurable plugin: ${network.javaClass.name}"

        private fun updateMessage(configuration: MediationAdapterConfiguration, list: List<String>): String {
            return "Update configuration: $configuration for adapters: $list"
        }

        private fun trackEventMessage(event: AppEvent, list: List<String>): String {
            return "trackEvent: $event for adapters: $list"
        }

        /**
         * Catches and logs the exception so that one failing network does not stop the others in
         * the same update loop.
         */
        private fun updateNetwork(network: ConfigurableMediationNetwork, configuration: MediationAdapterConfiguration) {
            try {
                network.update(configuration)
            } catch (error: Exception) {
                XMediatorLogger.error(LogTags.tag) { updateErrorMessage(network, error) }
            }
        }

        private fun updateErrorMessage(network: ConfigurableMediationNetwork, error: Exception): String =
            ExceptionFormatter.format(error, StringBuilder("Error updating ${network.javaClass.name}: "))

        private fun bannerHeightErrorMessage(adapterName: String, error: Exception): String =
            ExceptionFormatter.format(error, StringBuilder("Error calculating adaptive banner height via $adapterName: "))
    }
}
