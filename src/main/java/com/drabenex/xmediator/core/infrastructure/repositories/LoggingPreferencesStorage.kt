/*
 * Writes incoming remote logging toggles into a private shared-preferences file and can wipe that
 * file. Both sets go out in one editor and are applied asynchronously.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Persists the logging toggles in shared preferences, split into a set of levels and a set of
 * categories with their remote prefixes removed.
 */
class LoggingPreferencesStorage(context: Application) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(XMEDIATOR_UNITY_LOGGING, Context.MODE_PRIVATE)

    fun saveToggles(toggles: Set<String>) {
        // Both keys are rewritten on every save, so an empty input stores two empty sets instead
        // of keeping the old values.
        preferences.edit()
            .putStringSet(LEVELS_KEY, toggles.filterToggles(LEVEL_PREFIX))
            .putStringSet(CATEGORIES_KEY, toggles.filterToggles(CATEGORY_PREFIX))
            .apply()
    }

    fun clear() {
        preferences.edit()
            .clear()
            .apply()
    }

    /**
     * Entries lacking the prefix are dropped: "remote_level_debug" becomes "debug" among levels,
     * while "other" is ignored by both filters.
     */
    private fun Set<String>.filterToggles(prefix: String): Set<String> =
        filter { it.startsWith(prefix) }
            .map { it.removePrefix(prefix) }
            .toSet()

    private companion object {
        const val XMEDIATOR_UNITY_LOGGING = "com.drabenex.xmediator.unity.logging"
        const val LEVELS_KEY = "levels"
        const val CATEGORIES_KEY = "categories"
        const val LEVEL_PREFIX = "remote_level_"
        const val CATEGORY_PREFIX = "remote_category_"
    }
}
