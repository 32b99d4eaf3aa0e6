/*
 * Keeps the current user properties in one atomic reference and changes them by building new
 * values inside a compare-and-set retry loop. Each public setter hands a transform to
 * updateUserProperties, which applies it to the current value, swaps in the result if no other
 * thread got there first, logs it and returns it. The companion's helpers rebuild UserProperties
 * field by field and then set the attribution after construction. Typed setters edit
 * customProperties through a builder seeded with the current entries, while putCustomProperties
 * rewrites the attribution instead.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesStore
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.toJsonValue
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the current UserProperties in an AtomicReference. Every change goes through
 * updateUserProperties; the init and waterfall requests read them from here.
 */
class UserPropertiesManager : UserPropertiesStore {
    /** Current user properties */
    val userProperties = AtomicReference(UserProperties())

    /**
     * Returns a snapshot that another thread may replace at any moment after this read.
     */
    override fun getUserProperties(): UserProperties = userProperties.get()

    /**
     * Delegates to update, so a given null attribution keeps the stored one.
     */
    override fun setUserProperties(userProperties: UserProperties) = update(userProperties)

    /** Update userId */
    fun updateUserId(newUserId: String?): UserProperties {
        // A null newUserId clears the id; install date, purchase summary, custom properties and
        // attribution carry over.
        return updateUserProperties { it.withUserId(newUserId) }
    }

    /** Reset custom properties, keeping the rest */
    fun resetUserProperties(): UserProperties {
        // Only customProperties is emptied; attribution is untouched, so values merged by
        // putCustomProperties survive.
        return updateUserProperties { it.resetCustomProperties() }
    }

    /** Clear userProperties, keeping only the attribution */
    fun clearUserProperties(): UserProperties {
        // Attribution is read from the current value on each attempt, so a concurrent attribution
        // change is kept if the swap has to retry.
        return updateUserProperties { user ->
            UserProperties(
                userId = null,
                installDate = null,
                purchaseSummary = null,
                customProperties = CustomProperties()
            ).withAttribution(user.attribution)
        }
    }

    /** Set entire userProperties, keeping the current attribution if the given one has none */
    fun update(userProperties: UserProperties) {
        // Read once, outside the loop; on a retry a null given attribution falls back to whatever
        // attribution is current at that attempt.
        val givenAttribution = userProperties.attribution
        // The given object itself becomes the stored value: withAttribution sets its attribution
        // in place, so the caller's instance changes too.
        updateUserProperties { userProperties.withAttribution(givenAttribution ?: it.attribution) }
    }

    /** Set install date */
    fun setInstallDate(value: Date?) = updateUserProperties { it.withInstallDate(value) }

    /** Set purchase summary */
    fun setPurchaseSummary(value: InAppPurchaseSummary?) = updateUserProperties { it.withPurchaseSummary(value) }

    /** Apply custom property update */
    fun applyUpdate(block: (CustomProperties.Builder) -> Unit) = updateUserProperties { it.updateCustomProperties(block) }

    /** Set Boolean property */
    fun setBoolean(key: String, value: Boolean): UserProperties {
        // Typed setters all go through applyUpdate, so they touch customProperties and never the
        // attribution.
        return applyUpdate { builder -> putBoolean(key, value, builder) }
    }

    /** Set Int property */
    fun setInt(key: String, value: Int): UserProperties {
        return applyUpdate { builder -> putInt(key, value, builder) }
    }

    /** Set Long property */
    fun setLong(key: String, value: Long): UserProperties {
        return applyUpdate { builder -> putLong(key, value, builder) }
    }

    /** Set Double property */
    fun setDouble(key: String, value: Double): UserProperties {
        return applyUpdate { builder -> putDouble(key, value, builder) }
    }

    /** Set String property */
    fun setString(key: String, value: String): UserProperties {
        return applyUpdate { builder -> putString(key, value, builder) }
    }

    /** Set String Set property */
    fun setStringSet(key: String, values: Set<String>): UserProperties {
        return applyUpdate { builder -> putStringSet(key, values, builder) }
    }

    /** Remove custom property by key */
    fun removeCustomProperty(key: String): UserProperties {
        // Removes the key from customProperties only; a key of the same name in the attribution
        // stays.
        return applyUpdate { builder -> removeProperty(key, builder) }
    }

    /**
     * Merge a generic map of key/value pairs into the attribution properties.
     * Supports primitive types (String/Boolean/Int/Long/Double) and Set<String>;
     * any other value is stored as its string form.
     */
    fun putCustomProperties(values: Map<String, Any?>) {
        // Each value is converted by toJsonValue, and the resulting runtime type picks the branch
        // used in mergeCustomProperties.
        val jsonMap = values.mapValues { (_, v) -> v.toJsonValue() }
        // An empty map skips the update entirely, so nothing is logged and the stored instance
        // stays the same.
        if (jsonMap.isNotEmpty()) {
            // Runs inside the retry loop, so the merge is recomputed against the latest
            // attribution on every attempt.
            updateUserProperties { mergeCustomProperties(jsonMap, it) }
        }
    }

    /** Generic update method */
    private fun updateUserProperties(updater: (UserProperties) -> UserProperties): UserProperties {
        var updated: UserProperties
        // Loops until no other thread swapped the reference between get and compareAndSet; updater
        // may therefore run several times and must give the same result for the same input.
        while (true) {
            val current = userProperties.get()
            updated = updater(current)
            // compareAndSet compares by reference, so it succeeds only if current is still the
            // very instance read above.
            if (userProperties.compareAndSet(current, updated)) {
                // Logged once, after the successful attempt, never for attempts that lost the
                // race.
                XMediatorLogger.info(LogTags.tag) { "Update userProperties: $updated" }
                return updated
            }
        }
    }

    companion object {
        /**
         * Each with-helper rebuilds UserProperties from the receiver's fields with one field
         * swapped, then reattaches the attribution, because the constructor call does not take it.
         */
        private fun UserProperties.withInstallDate(value: Date?): UserProperties {
            return UserProperties(
                userId = userId,
                installDate = value,
                purchaseSummary = purchaseSummary,
                customProperties = customProperties
            ).withAttribution(attribution)
        }

        private fun UserProperties.withPurchaseSummary(value: InAppPurchaseSummary?): UserProperties {
            return UserProperties(
                userId = userId,
                installDate = installDate,
                purchaseSummary = value,
                customProperties = customProperties
            ).withAttribution(attribution)
        }

        private fun mergeCustomProperties(
            map: Map<String, Any>,
            userProperties: UserProperties
        ): UserProperties {
            // Incoming keys override existing ones because the right-hand map wins in a map plus,
            // e.g. attribution {a=1, b=x} merged with {b=y} gives {a=1, b=y}.
            val attributionMap = userProperties.attribution?.all.orEmpty() + map
            // A fresh builder: the whole attribution is rebuilt from the merged map rather than
            // patched.
            val builder = CustomProperties.Builder()
            for ((key, value) in attributionMap) {
                // Values are dispatched by runtime type; a Set keeps only its String elements, so
                // setOf("a", 1) becomes {"a"}, and any other type, such as a Float, is stored by
                // its toString.
                when (value) {
                    is String -> builder.addString(key, value)
                    is Boolean -> builder.addBoolean(key, value)
                    is Int -> builder.addInt(key, value)
                    is Long -> builder.addLong(key, value)
                    is Double -> builder.addDouble(key, value)
                    is Set<*> -> builder.addStringSet(key, value.filterIsInstance<String>().toSet())
                    else -> builder.addString(key, value.toString())
                }
            }
            // The new instance differs from the input only in its attribution.
            return UserProperties(
                userId = userProperties.userId,
                installDate = userProperties.installDate,
                purchaseSummary = userProperties.purchaseSummary,
                customProperties = userProperties.customProperties
            ).withAttribution(builder.build())
        }

        private fun UserProperties.withAttribution(
            attributionUpdate: CustomProperties?
        ): UserProperties {
            // Mutates and returns the receiver instead of copying it, so the attribution lands on
            // whichever instance the caller passes.
            return this.apply { attribution = attributionUpdate }
        }

        private fun UserProperties.withUserId(value: String?): UserProperties {
            return UserProperties(
                userId = value,
                installDate = installDate,
                purchaseSummary = purchaseSummary,
                customProperties = customProperties
            ).withAttribution(attribution)
        }

        private fun UserProperties.updateCustomProperties(
            block: (CustomProperties.Builder) -> Unit,
        ): UserProperties {
            // The builder is seeded with all current custom entries, so keys that block leaves
            // alone are kept.
            return UserProperties(
                userId = userId,
                installDate = installDate,
                purchaseSummary = purchaseSummary,
                customProperties = CustomProperties.Builder(customProperties.all)
                    .apply { block(this) }
                    .build()
            ).withAttribution(attribution)
        }

        private fun UserProperties.resetCustomProperties(): UserProperties {
            return UserProperties(
                userId = userId,
                installDate = installDate,
                purchaseSummary = purchaseSummary,
                customProperties = CustomProperties()
            ).withAttribution(attribution)
        }

        /** Builder helpers (mutating local builder) */
        private fun putBoolean(key: String, value: Boolean, builder: CustomProperties.Builder) = builder.addBoolean(key,value)
        private fun putInt(key: String, value: Int, builder: CustomProperties.Builder) = builder.addInt(key,value)
        private fun putLong(key: String, value: Long, builder: CustomProperties.Builder) = builder.addLong(key,value)
        private fun putDouble(key: String, value: Double, builder: CustomProperties.Builder) = builder.addDouble(key,value)
        private fun putString(key: String, value: String, builder: CustomProperties.Builder) = builder.addString(key,value)
        private fun putStringSet(key: String, values: Set<String>, builder: CustomProperties.Builder) = builder.addStringSet(key,values)
        private fun removeProperty(key: String, builder: CustomProperties.Builder) = builder.remove(key)
    }
}
