// Stand-in for the Moloco SDK's configuration store: typed configs set from the init answer.
package com.moloco.sdk.internal.services.config

class ConfigService {
    private val configs = HashMap<Class<*>, Any>()

    fun <T : Any> put(type: Class<T>, config: T) {
        synchronized(configs) { configs[type] = config }
    }

    fun <T : Any> get(type: Class<T>, default: T): T =
        synchronized(configs) { type.cast(configs[type]) } ?: default
}
