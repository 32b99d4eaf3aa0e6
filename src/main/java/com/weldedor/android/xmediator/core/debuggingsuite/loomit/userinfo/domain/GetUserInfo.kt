package com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.domain

import android.content.Context
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation.UserInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.internal.AdvertisingIdFetcher
import com.weldedor.android.xmediator.core.internal.AdvertisingIdLog
import com.weldedor.android.xmediator.core.internal.AdvertisingIdSource
import com.weldedor.android.xmediator.core.internal.DebugConfigSource
import com.weldedor.android.xmediator.core.internal.Marker
import com.weldedor.android.xmediator.core.internal.TestDeviceChecker
import com.weldedor.android.xmediator.core.internal.resolveTestMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class GetUserInfo(
    private val context: Context,
    private val repository: DebuggingSuiteRepository,
    private val advertisingIdSource: AdvertisingIdSource,
    private val xifaFetcher: AdvertisingIdLog = AdvertisingIdLog(),
    private val consentInfoProvider: Marker,
    private val testDeviceChecker: TestDeviceChecker,
    private val debugConfigSource: DebugConfigSource,
) {
    /**
     * flatMapLatest cancels the previous user-id flow when new app details arrive. Null details
     * emit noData once, and the user id is never read.
     */
    fun execute() =
        repository.getAppDetails()
            .flatMapLatest { appDetail ->
                if (appDetail == null) {
                    flowOf(UserInfoUI.noData())
                } else {
                    repository.getUserId().map {
                        UserInfoUI(
                            xIfa = withContext(Dispatchers.IO) {
                                AdvertisingIdFetcher(context, xifaFetcher).fetch()
                            },
                            ifa = advertisingIdSource.getOrCreateId(),
                            userId = it ?: "N/D",
                            consentInformation = consentInfoProvider.resolveConsentInformation(),
                            debugSetting = debugSetting(),
                        )
                    }
                }
            }

    private suspend fun debugSetting(): String {
        val testMode = debugConfigSource.initSettings.resolveTestMode().testMode
        val verbose = debugConfigSource.initSettings.resolveTestMode().verbose
        val testDevice = testDeviceChecker.readTestDeviceFlag()
        // The resolved value is still shown, and "(overridden)" is added whenever the developer
        // override is set. Example: "Test Mode: true (overridden) | Verbose: false | Test Device:
        // true".
        val testModeDisplay = if (DeveloperSettingsHelper.overrideTestMode != null) {
            "$testMode (overridden)"
        } else {
            testMode.toString()
        }
        return "Test Mode: $testModeDisplay" +
            " | Verbose: $verbose" +
            " | Test Device: $testDevice"
    }
}
