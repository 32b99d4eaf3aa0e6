/*
 * Loads a plugin by class name through reflection, initializes it under a timeout with parameters
 * enriched by consent, adapter toggles and user data, and hands successful instances to
 * onPluginInitialized. A blank or unloadable class name removes the network id from the owner's
 * pendingPlugins and stops there. A failed first init starts background retries in scope with
 * doubling delays, so loadPlugin returns before those retries finish. Consent and user properties
 * are read again on every init attempt, so each retry sees their current values.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.plugin.InitializablePlugin
import com.drabenex.xmediator.core.domain.plugin.PluginInitConfig
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.milliseconds

/**
 * Base class for plugin initialization.
 */
internal abstract class PluginInitializer(
    val scope: CoroutineScope
) {

    /**
     * Loads and initializes a plugin from the given configuration.
     *
     * @param context Android context used for plugin initialization
     * @param config Plugin configuration including class name and parameters
     * @param timeout Timeout in milliseconds for plugin initialization
     * @param listeners Listeners passed to the plugin init config
     */
    suspend fun loadPlugin(
        context: Context,
        config: PluginConfiguration,
        timeout: Long,
        listeners: Set<String>
    ) {
        // A blank name skips reflection, but the network id is still dropped from the owner's
        // pending set, as on a load failure below.
        if (config.className.isBlank()) {
            XMediatorLogger.warning(Category.plugins) { "Plugin className is empty, skipping initialization" }
            val initializer = this as DefaultPluginInitializer
            initializer.owner.pendingPlugins.remove(initializer.networkId)
            return
        }
        val instance: Any
        try {
            // The class needs a no-argument constructor. A missing class, a missing or
            // inaccessible constructor, or a throwing constructor all end in the catch below.
            val clazz = Class.forName(config.className)
            instance = clazz.getDeclaredConstructor().newInstance()
            XMediatorLogger.debug(Category.plugins) { "Plugin adapter found: ${config.className}" }
        } catch (e: Exception) {
            XMediatorLogger.info(Category.plugins) { "Plugin adapter not found: ${config.className} (${e.message})" }
            val initializer = this as DefaultPluginInitializer
            initializer.owner.pendingPlugins.remove(initializer.networkId)
            return
        }

        val initResult = initializePlugin(
            plugin = instance,
            context = context,
            params = config.params,
            timeout = timeout,
            listeners = listeners,
        )

        if (initResult.isFailure) {
            XMediatorLogger.info(Category.plugins) { "Plugin initialization failed: ${config.className} (${initResult.exceptionOrNull()?.message})" }
            // Only a Number is accepted, and toInt truncates it, so 2.7 gives 2. Any other type,
            // or a missing key, gives 3. A value of 0 runs no retries and only logs that the
            // retries are exhausted.
            val maxRetries = config.params["max_retries"]
                ?.let { it as? Number }
                ?.toInt()
                ?: DEFAULT_MAX_RETRIES
            // Retries run in a launched coroutine, so this call does not wait for them.
            retryInitializePlugin(maxRetries, instance, context, config, timeout, listeners)
        } else {
            onPluginInitialized(instance)
        }
    }

    private fun retryInitializePlugin(
        maxAttempts: Int,
        instance: Any,
        context: Context,
        config: PluginConfiguration,
        timeout: Long,
        listeners: Set<String>,
    ) {
        scope.launch {
            repeat(maxAttempts) { attempt ->
                val delayMs = RETRY_BASE_DELAY_MS * (1L shl attempt)
                XMediatorLogger.info(Category.plugins) { "Retry ${attempt + 1}/$maxAttempts for plugin ${config.className} in ${delayMs}ms" }
                delay(delayMs)

                val retryResult = initializePlugin(
                    plugin = instance,
                    context = context,
                    params = config.params,
                    timeout = timeout,
                    listeners = listeners,
                )
                if (retryResult.isSuccess) {
                    onPluginInitialized(instance)
                    // Leaving the launch block ends the loop, so onPluginInitialized runs at most
                    // once per retry sequence.
                    return@launch
                }
                XMediatorLogger.info(Category.plugins) { "Retry ${attempt + 1}/$maxAttempts failed for plugin ${config.className}" }
            }
            XMediatorLogger.warning(Category.plugins) { "All $maxAttempts retries exhausted for plugin ${config.className}" }
        }
    }

    abstract fun onPluginInitialized(instance: Any)

    suspend fun initializePlugin(
        plugin: Any,
        context: Context,
        params: Map<String, Any>,
        timeout: Long,
        listeners: Set<String>
    ): Result<String> {
        if (plugin !is InitializablePlugin) {
            XMediatorLogger.warning(Category.plugins) { "Plugin class ${plugin::class.java.name} does not implement InitializablePlugin" }
            // Reporting success means loadPlugin still passes an instance that is not an
            // InitializablePlugin to onPluginInitialized.
            return Result.success("")
        }
        var localTimeout = timeout
        // A zero or negative timeout becomes 5000 ms.
        if (localTimeout <= 0) {
            XMediatorLogger.warning(Category.plugins) { "Invalid initTimeout: $timeout, using default" }
            localTimeout = 5000L
        }
        // Enrichment works on a copy, so config.params is left unchanged across retries.
        val enrichedParams = params.toMutableMap()
        val initializer = this as DefaultPluginInitializer
        val consent = initializer.owner.dependencies.consentProvider.getSnapshot()
        val userProperties = initializer.owner.dependencies.userPropertiesHolder.userProperties.get()

        // Include consent information in the parameters passed to the plugin
        consent.consentInformation.hasUserConsent?.let {
            enrichedParams["com_drabenex_xmediator_has_user_consent"] = it
        }
        consent.consentInformation.doNotSell?.let {
            enrichedParams["com_drabenex_xmediator_do_not_sell"] = it
        }
        consent.consentInformation.isChildDirected?.let {
            enrichedParams["com_weldedor_xmediator_is_child_directed"] = it
        }
        consent.economicArea?.let {
            enrichedParams["com_drabenex_xmediator_economic_area"] = it
        }

        // Collect adapter toggles into the plugin params.
        AdapterToggleCollector.collectAdapterToggles(to = enrichedParams)

        //Initialize plugins with user custom properties
        if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
            enrichedParams["adapter_user_custom_properties"] = userProperties.customProperties.all
        }

        //Initialize plugins with user id
        userProperties.userId?.let {
            enrichedParams["adapter_user_id"] = it
        }

        return try {
            // On expiry withTimeout throws TimeoutCancellationException, which is an Exception, so
            // a timeout becomes Result.failure and leads to retries.
            withTimeout(localTimeout.milliseconds) {
                plugin.init(context, PluginInitConfig(enrichedParams,listeners))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private companion object {
        const val DEFAULT_MAX_RETRIES = 3
        // Each retry doubles: base * 2^attempt
        const val RETRY_BASE_DELAY_MS = 2_000L
    }
}
