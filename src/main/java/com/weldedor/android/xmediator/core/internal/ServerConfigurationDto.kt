package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.config.ServerConfiguration
import com.google.gson.annotations.SerializedName

class ServerConfigurationDto {
    @SerializedName("bulk_endpoint")
    private var bulkEndpoint: String? = null

    @SerializedName("token")
    private var token: String? = null

    /**
     * A missing endpoint or token becomes an empty string, never null.
     */
    fun toDomain(): ServerConfiguration {
        return ServerConfiguration(
            endpoint = bulkEndpoint.orEmpty(),
            token = token.orEmpty(),
        )
    }
}
