package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveNetworksToPrefs(
    private val store: UserContextStore,
    private val networks: BatchPayload,
) {
    operator fun invoke(preferences: MutablePreferences) {
        // Overwrites the whole user context entry with every batch entry in batch order; an empty
        // batch stores an empty networks list.
        preferences[UserContextStore.USER_CONTEXT_KEY] = store.gson.toJson(
            UserContextDto(
                networks = networks.entries.map {
                    UserContextItemDto(
                        encoding = it.encoding,
                        version = it.version,
                        hash = it.hash,
                        data = it.data,
                    )
                },
            ),
        )
    }
}
