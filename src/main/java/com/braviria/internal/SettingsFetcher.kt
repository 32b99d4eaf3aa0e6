package com.braviria.internal

import org.json.JSONObject

internal object SettingsFetcher {
    /**
     * Converts the server response into a [SettingsResponse].
     */
    suspend fun fetchSettings(response: ServerResponse) = SettingsResponse(response.parseJson() as JSONObject)
}
