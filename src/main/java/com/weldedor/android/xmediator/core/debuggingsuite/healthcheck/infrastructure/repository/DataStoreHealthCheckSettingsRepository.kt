/*
 * Keeps the user's auto-badge choice as a StateFlow backed by a DataStore flag that records only
 * the disabled state. The init block reads the stored value once on the given scope. Until that
 * read finishes, the flow reports the default of enabled. The setter changes the flow first and
 * then persists the new value.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckSettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * DataStore implementation that maps the positive use-case semantics to a "disabled" preference.
 */
class DataStoreHealthCheckSettingsRepository internal constructor(
    private val dataStore: DataStore<Preferences>,
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) : HealthCheckSettingsRepository {
    companion object {
        const val DEFAULT_AUTO_BADGE_ENABLED_BY_USER: Boolean = true
        /**
         * Only the disabled state is ever written, so a missing key means enabled.
         */
        private val autoBadgeDisabledKey = booleanPreferencesKey("x3m_health_check_auto_badge_disabled")
    }

    private val mutableAutoBadgeEnabled = MutableStateFlow(DEFAULT_AUTO_BADGE_ENABLED_BY_USER)
    override val autoBadgeEnabledByUser: StateFlow<Boolean> = mutableAutoBadgeEnabled.asStateFlow()

    init {
        scope.launch {
            // Only the first snapshot is read, so later outside edits to the DataStore do not
            // reach the flow; a missing key falls back to !true, which is false, meaning enabled.
            val disabled = dataStore.data.first()[autoBadgeDisabledKey] ?: !DEFAULT_AUTO_BADGE_ENABLED_BY_USER
            mutableAutoBadgeEnabled.value = !disabled
        }
    }

    override suspend fun setAutoBadgeEnabledByUser(enabled: Boolean) {
        // The flow is updated before the suspending edit, so observers see the change even while
        // the write is pending.
        mutableAutoBadgeEnabled.value = enabled
        dataStore.edit { preferences ->
            if (enabled) {
                // Enabling removes the key instead of writing false, which keeps the absent key as
                // the only enabled form.
                preferences.remove(autoBadgeDisabledKey)
            } else {
                preferences[autoBadgeDisabledKey] = true
            }
        }
    }
}
