package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Removes from a DataStore preferences store every key that starts with [prefix] or has no
 * ':' in its name, unless its name without [prefix] is one of [excludedKeys]. The unprefixed
 * names of the removed keys are added to [keysToRemove], and every key named in
 * [keysToRemove] is removed as well.
 */
private class PrefixedPreferencesCleaner(
    private val keysToRemove: LinkedHashSet<String>,
    private val prefix: String,
    private val excludedKeys: Set<String>,
) {

    fun clean(prefs: MutablePreferences) {
        // All matches are collected first, then removed.
        val previousKeysToMigrate = prefs.asMap()
            .keys
            .mapNotNull { prefKey ->
                val key = prefKey.name
                // With prefix "p:", key "p:abc" becomes "abc". Other keys containing ':' are kept.
                // Exclusion is checked on the unprefixed name.
                val unprefixedKey = when {
                    key.startsWith(prefix) -> key.removePrefix(prefix)
                    ':' in key -> null
                    else -> key
                }?.takeIf { it !in excludedKeys }

                unprefixedKey?.let { prefKey to it }
            }

        previousKeysToMigrate.forEach { (prefKey, unprefixedKey) ->
            prefs.remove(prefKey)
            keysToRemove.add(unprefixedKey)
        }

        // The caller's set accumulates across calls. Every name in it, old or new, is also removed
        // as a plain string key.
        keysToRemove.forEach { key ->
            prefs.remove(stringPreferencesKey(key))
        }
    }
}
