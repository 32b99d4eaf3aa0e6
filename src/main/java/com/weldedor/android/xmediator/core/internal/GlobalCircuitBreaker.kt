/*
 * Holds the global circuit breaker settings. loadConfig reads the circuit_breaker entry from the
 * config store and passes it to applyConfig. applyConfig swaps in the default when the entry is
 * missing or fails isValid, then logs the values it settled on. parseConfig maps a loosely typed
 * value onto the config type and returns null on null input or parse failure.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson

class GlobalCircuitBreaker(
    private val configStore: ConfigStore
) : CircuitBreaker {

    /**
     * Volatile so a config applied on one thread is seen by readers on other threads.
     */
    @Volatile
    private var config: CircuitBreakerConfig = CircuitBreakerConfig.DEFAULT

    private val gson = Gson()

    suspend fun loadConfig() {
        val parsed = configStore.getConfigValue("circuit_breaker", CircuitBreakerConfig::class.java)
        applyConfig(parsed)
    }

    // Falls back to the default config when none is given or it is not valid.
    fun applyConfig(parsed: CircuitBreakerConfig?) {
        val resolved = parsed?.takeIf { it.isValid() } ?: CircuitBreakerConfig.DEFAULT
        config = resolved
        XMediatorLogger.info(Category("CIRCUIT-BREAKER")) {
            "Global CB - Config resolved with errorCountThreshold: ${resolved.errorCountThreshold}, errorCodes: ${resolved.errorCodes}, openCircuitTime: ${resolved.openCircuitTime}"
        }
    }

    // Round-trips the raw value through JSON to map it onto the config type.
    fun parseConfig(value: Any?): CircuitBreakerConfig? {
        return try {
            value?.let {
                gson.fromJson(gson.toJson(it), CircuitBreakerConfig::class.java)
            }
        } catch (e: Exception) {
            XMediatorLogger.error(Category("CIRCUIT-BREAKER")) { "Global CB - Could not parse the circuit_breaker config" }
            XMediatorLogger.debug(Category("CIRCUIT-BREAKER")) { "exception: $e" }
            null
        }
    }

}
