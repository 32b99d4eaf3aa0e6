/*
 * Fetches remote settings by building a SettingsRequest from SettingsParams and posting it through
 * api. fetchSettings makes one attempt, and after any Exception it logs the error and tries
 * exactly once more. An exception on the second attempt propagates to the caller. Each attempt
 * sends the user context loaded from the optional cache and saves the context returned in the
 * response back to it, so the cache is read and written once per attempt.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class SettingsFetcher(
    private val api: SettingsApi,
    private val cache: BatchConfig?,
) : SettingsProvider {
    override suspend fun fetchSettings(params: SettingsParams): Settings {
        return try {
            requestSettings(params, attemptNumber = 1)
        } catch (e: Exception) {
            XMediatorLogger.error(Category.settings) { fetchFailureMessage(exception = e) }
            // The second attempt rebuilds the whole request, so it loads the cache again instead
            // of reusing the first attempt's data.
            requestSettings(params, attemptNumber = 2)
        }
    }

    private suspend fun requestSettings(params: SettingsParams, attemptNumber: Int): Settings {
        // Logs the attempt number; the retry, for example, logs "Trying request #2...".
        XMediatorLogger.debug(Category.settings) { attemptMessage(attempt = attemptNumber) }

        // With no cache, or when load returns null, userContext is sent as null. Otherwise each
        // stored ad's id, placementId, watchedAt and impressions are copied into a DTO.
        val fallbackUserContext = cache?.load()?.let { userContext ->
            UserContextDto(
                ads = userContext.ads.map { ad ->
                    UserContextItemDto(
                        id = ad.id, placementId = ad.placementId, watchedAt = ad.watchedAt, impressions = ad.impressions
                    )
                }
            )
        }
        // Both app and sdk are derived from params.cacheStats. Device fields copy deviceInfo one
        // to one, except that hardwareVersion is sent as hwVersion.
        val request = SettingsRequest(
            app = params.cacheStats.convert(),
            sdk = params.cacheStats.toSdkInfo(),
            debug = params.isDebug,
            test = params.isTest,
            device = DeviceInfoDto(
                country = params.deviceInfo.country,
                userAgent = params.deviceInfo.userAgent,
                deviceType = params.deviceInfo.deviceType,
                orientation = params.deviceInfo.orientation,
                make = params.deviceInfo.make,
                model = params.deviceInfo.model,
                os = params.deviceInfo.os,
                osVersion = params.deviceInfo.osVersion,
                osVersionRelease = params.deviceInfo.osVersionRelease,
                hwVersion = params.deviceInfo.hardwareVersion,
                height = params.deviceInfo.height,
                width = params.deviceInfo.width,
                ppi = params.deviceInfo.ppi,
                ifa = params.deviceInfo.ifa,
                xifa = params.deviceInfo.xifa,
                connectionType = params.deviceInfo.connectionType,
                memoryTotal = params.deviceInfo.memoryTotal,
                memoryFree = params.deviceInfo.memoryFree,
                memoryThreshold = params.deviceInfo.memoryThreshold,
                language = params.deviceInfo.language,
                webViewPackage = params.deviceInfo.webViewPackage,
                webViewVersion = params.deviceInfo.webViewVersion,
                carrier = params.deviceInfo.carrier,
                privateDnsActive = params.deviceInfo.privateDnsActive,
                privateDnsServer = params.deviceInfo.privateDnsServer,
                dnsServers = params.deviceInfo.dnsServers,
                vpnActive = params.deviceInfo.vpnActive,
                installerPackage = params.deviceInfo.installerPackage,
            ),
            userProperties = params.userProperties.let { UserDataMapper.toUserData(it) },
            userContext = fallbackUserContext
        )
        // An exception thrown here escapes before the save below, so a failed attempt leaves the
        // cache untouched.
        val response = api.postSettings(request)
        // Save runs even when the response has no user context, and it is then passed null.
        cache?.save(userContext = response.getUserContext()?.toModel())
        val settings = response.toSettings()
        return settings
    }

    private companion object {
        /**
         * The message always names attempt 1, because its only caller is the catch around the
         * first attempt.
         */
        private fun fetchFailureMessage(exception: Exception) = "Attempt #1 failed. Error fetching settings: $exception"
        private fun attemptMessage(attempt: Int) = "Trying request #$attempt..."
    }
}
