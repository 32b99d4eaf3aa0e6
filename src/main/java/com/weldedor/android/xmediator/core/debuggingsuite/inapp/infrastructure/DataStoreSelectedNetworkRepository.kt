/*
 * Persists the selected network's name in a Preferences DataStore under a single string key. Reads
 * come either as a flow that emits the stored name, or null when it is absent, each time the data
 * emits, or as a one-time snapshot taken from that flow's first value. Writes set or remove the
 * key inside an edit transaction.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DataStoreSelectedNetworkRepository(
    private val dataStore: DataStore<Preferences>,
) : SelectedNetworkRepository {

    override suspend fun readNetworkNameAsFlow(): Flow<String?> {
        return dataStore.data.map {
            it[SELECTED_NETWORK_NAME_KEY]
        }
    }

    override suspend fun readNetworkName(): String? {
        return readNetworkNameAsFlow().first()
    }

    override suspend fun update(
        networkStatus: NetworkStatus.Successful,
    ) {
        dataStore.edit {
            // Only the name is stored, so later reads return a String rather than the
            // NetworkStatus passed in.
            it[SELECTED_NETWORK_NAME_KEY] = networkStatus.name
        }
    }

    override suspend fun clearSelectedNetwork() {
        dataStore.edit {
            it.remove(SELECTED_NETWORK_NAME_KEY)
        }
    }

    companion object {
        private val SELECTED_NETWORK_NAME_KEY = stringPreferencesKey("selected_network_name")
    }
}
