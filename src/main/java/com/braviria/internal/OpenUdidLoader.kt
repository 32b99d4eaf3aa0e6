package com.braviria.internal

/**
 * Loads the OpenUDID stored in preferences and caches it on the owner.
 */
internal class OpenUdidLoader(
    private val owner: AdvertisingInfoProvider,
) {
    /**
     * A missing value yields an empty id, not null. Null is returned only when the read throws,
     * after it is reported.
     */
    suspend fun load(): IdInfo? = try {
        owner.cachedInfo = IdInfo(
            id = owner.lazyInfo.value.getString("openUdid", "") ?: "",
            isLimitAdTracking = false,
        )
        owner.cachedInfo
    } catch (e: Exception) {
        ErrorReporter.CORE.report(e, DeviceIdErrorMessage)
        null
    }
}
