/*
 * Builds a stream of UserInfoUI values for the debugging screen from the repository's app details
 * and user id, plus advertising ids, the latest consent and a summary of debug settings. When the
 * app-details flow emits null, a single noData value is emitted. Otherwise each user id emitted by
 * getUserId yields a new UserInfoUI whose other fields are fetched at that moment. flatMapLatest
 * cancels the previous inner flow whenever new app details arrive, so only the latest details
 * drive the output.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.domain

import android.content.Context
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation.UserInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import com.drabenex.xmediator.core.domain.tracking.BatchSender
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.AdvertisingIdRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class GetUserInfo(
    private val context: Context,
    private val repository: DebuggingSuiteRepository,
    private val advertisingIdSource: BatchFlusher,
    private val xifaFetcher: AdvertisingIdRetriever = AdvertisingIdRetriever(),
    private val consentInfoProvider: ConsentRepository,
    private val testDeviceChecker: BatchSender,
    private val debugConfigSource: SessionParamsRepository,
) {
    fun execute() =
        repository.getAppDetails()
            .flatMapLatest { appDetail ->
                if (appDetail == null) {
                    flowOf(UserInfoUI.noData())
                } else {
                    // Every other field is read again on each user id emission, so consent and
                    // settings changes appear only when a new id or new app details are emitted.
                    repository.getUserId().map {
                        UserInfoUI(
                            xIfa = withContext(Dispatchers.IO) {
                                xifaFetcher.retrieveAdvertisingId(context)
                            },
                            ifa = advertisingIdSource.provide(),
                            userId = it ?: "N/D",
                            consentInformation = consentInfoProvider.getLatestConsent() ?: ConsentInformation(),
                            debugSetting = debugSetting(),
                        )
                    }
                }
            }

    /**
     * With an override of true, verbose off and not a test device, this returns "Test Mode: true
     * (overridden) | Verbose: false | Test Device: false".
     */
    private suspend fun debugSetting(): String {
        // A developer override of test mode takes priority over the test flag from initSettings.
        val testMode = DeveloperSettingsHelper.getOverrideTestMode() ?: debugConfigSource.initSettings.test
        val verbose = debugConfigSource.initSettings.verbose
        val testDevice = testDeviceChecker.isTestDevice()
        val testModeDisplay = if (DeveloperSettingsHelper.getOverrideTestMode() != null) {
            "$testMode (overridden)"
        } else {
            testMode.toString()
        }
        return "Test Mode: $testModeDisplay" +
            " | Verbose: $verbose" +
            " | Test Device: $testDevice"
    }
}
