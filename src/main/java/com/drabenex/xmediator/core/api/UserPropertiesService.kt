package com.drabenex.xmediator.core.api

import androidx.annotation.Keep
import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.internal.UserPropertiesManager
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Log category used for the user properties API calls.
private val Category.Companion.XMediatorAdsInit: Category
    get() = Category("XMediatorAdsInit")

/**
 * Only code in this module can build this class, because the constructor is internal. Every setter
 * follows the same order: log, launch, update the store, then notify HealthCheck.
 */
class UserPropertiesService internal constructor(
    private val store: UserPropertiesManager
) {

    /**
     * Retrieves the current values of user properties.
     * @return A snapshot of the current user properties.
     */
    @Keep
    @Suppress("unused")
    fun get(): UserProperties {
        XMediatorLogger.info(Category.XMediatorAdsInit) { GET_MESSAGE }
        // This reads the store synchronously and does not wait for updates that are still running
        // on the IO dispatcher.
        return store.userProperties.get()
    }

    /**
     * Updates the current user ID.
     */
    @Keep
    @Suppress("unused")
    fun setUserId(value: String?) {
        // Logging happens on the caller's thread before the launch, so log lines keep call order
        // even when the stored updates may not.
        XMediatorLogger.info(Category.XMediatorAdsInit) { setUserIdMessage(value) }
        // The update runs in a new coroutine on Dispatchers.IO, so this returns before the store
        // changes. A get() called straight after may not see the new value yet. Separate calls
        // launch separate coroutines on a multi-threaded dispatcher, so nothing here orders one
        // update before another.
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.updateUserId(value)
            // HealthCheck gets the value the store returned from the update, so it reports state
            // after the change and only once the store call has completed.
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Updates the current installed date.
     */
    @Keep
    @Suppress("unused")
    fun setInstallDate(value: Date?) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setInstallDateMessage(value) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.setInstallDate(value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Updates the current in app purchase summary.
     */
    @Keep
    @Suppress("unused")
    fun setPurchaseSummary(value: InAppPurchaseSummary?) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setPurchaseSummaryMessage(value) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.setPurchaseSummary(value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Sets the boolean based custom property identified by the given key.
     * @param key The custom property key.
     * @param value The custom property value.
     */
    @Keep
    @Suppress("unused")
    fun setCustomProperty(key: String, value: Boolean) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setBooleanPropertyMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.setBoolean(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Sets the int based custom property identified by the given key.
     * @param key The custom property key.
     * @param value The custom property value.
     */
    @Keep
    @Suppress("unused")
    fun setCustomProperty(key: String, value: Int) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setIntPropertyMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.setInt(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Sets the long based custom property identified by the given key.
     * @param key The custom property key.
     * @param value The custom property value.
     */
    @Keep
    @Suppress("unused")
    fun setCustomProperty(key: String, value: Long) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setLongPropertyMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.setLong(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Sets the double based custom property identified by the given key.
     * @param key The custom property key.
     * @param value The custom property value.
     */
    @Keep
    @Suppress("unused")
    fun setCustomProperty(key: String, value: Double) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setDoublePropertyMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.setDouble(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Sets the string based custom property identified by the given key.
     * @param key The custom property key.
     * @param value The custom property value.
     */
    @Keep
    @Suppress("unused")
    fun setCustomProperty(key: String, value: String) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setStringPropertyMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.setString(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Sets the string set based custom property identified by the given key.
     * @param key The custom property key.
     * @param value The custom property value.
     */
    @Keep
    @Suppress("unused")
    fun setCustomProperty(key: String, value: Set<String>) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setSetPropertyMessage(key, value) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.setStringSet(key, value)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Removes the custom property identified by the given key.
     * @param key The custom property key.
     */
    @Keep
    @Suppress("unused")
    fun removeCustomProperty(key: String) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { removeCustomPropertyMessage(key) }
        CoroutineScope(Dispatchers.IO).launch {
            val newValue = store.removeCustomProperty(key)
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Clears all user properties.
     */
    @Keep
    @Suppress("unused")
    fun clear() {
        XMediatorLogger.info(Category.XMediatorAdsInit) { clearMessage() }
        CoroutineScope(Dispatchers.IO).launch {
            // All user properties are cleared here, not just the custom ones.
            val newValue = store.clearUserProperties()
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    /**
     * Clears all user custom properties.
     */
    @Keep
    @Suppress("unused")
    fun clearCustomProperties() {
        XMediatorLogger.info(Category.XMediatorAdsInit) { clearCustomPropertiesMessage() }
        CoroutineScope(Dispatchers.IO).launch {
            // This clears the custom properties through the store's resetUserProperties, not
            // clearUserProperties, which clear() uses for the full reset.
            val newValue = store.resetUserProperties()
            HealthCheck.userPropertiesChanged(SdkInterface.Simplified, newValue)
        }
    }

    // These helpers build the text passed to the log lambdas. The values go into the message as
    // written, with null shown as "null".
    companion object {
        private const val GET_MESSAGE = "Called #UserProperties.get"

        private fun setUserIdMessage(value: String?) = "Called #UserProperties.setUserId $value"

        private fun setInstallDateMessage(value: Date?) = "Called #UserProperties.setInstallDate $value"

        private fun setPurchaseSummaryMessage(value: InAppPurchaseSummary?) = "Called #UserProperties.setPurchaseSummary $value"

        /**
         * With key "vip" and value true, this gives "Called
         * #UserProperties.setCustomProperty(Boolean) vip=true". The type in the parentheses tells
         * the overloads apart in logs.
         */
        private fun setBooleanPropertyMessage(key: String, value: Boolean) = "Called #UserProperties.setCustomProperty(Boolean) $key=$value"

        private fun setIntPropertyMessage(key: String, value: Int) = "Called #UserProperties.setCustomProperty(Int) $key=$value"

        private fun setLongPropertyMessage(key: String, value: Long) = "Called #UserProperties.setCustomProperty(Long) $key=$value"

        private fun setDoublePropertyMessage(key: String, value: Double) = "Called #UserProperties.setCustomProperty(Double) $key=$value"

        private fun setStringPropertyMessage(key: String, value: String) = "Called #UserProperties.setCustomProperty(String) $key=$value"

        /**
         * The set is written in Kotlin's default form, for example key "tags" gives "tags=[a, b]".
         */
        private fun setSetPropertyMessage(key: String, value: Set<String>) = "Called #UserProperties.setCustomProperty(Set<String>) $key=$value"

        private fun removeCustomPropertyMessage(key: String) = "Called #UserProperties.removeCustomProperty $key"

        private const val CLEAR_MESSAGE = "Called #UserProperties.clear"
        /**
         * The function wraps a constant so every call site uses the same message-builder form.
         */
        private fun clearMessage() = CLEAR_MESSAGE

        private const val CLEAR_CUSTOM_PROPERTIES_MESSAGE = "Called #UserProperties.clearCustomProperties"
        private fun clearCustomPropertiesMessage() = CLEAR_CUSTOM_PROPERTIES_MESSAGE
    }
}
