/*
 * Turns the repository's app-details stream into display models for the debugging report,
 * producing one AppInfoUI for each emitted value. GetAppInfo combines the stored app key, bundle
 * id and app version with three values read when each item is mapped: the advertising id, the
 * value from the BatchFlusher, and the consent information.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.domain.action

import android.content.Context
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import com.drabenex.xmediator.core.utils.AdvertisingIdLog
import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.AppInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.DebuggingSuiteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * advertisingIdRetriever defaults to a new AdvertisingIdLog, so callers only need to pass it to
 * use a different instance.
 */
internal class GetAppInfo(
    private val context: Context,
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val xIfaProvider: BatchFlusher,
    private val advertisingIdRetriever: AdvertisingIdLog = AdvertisingIdLog(),
    private val consentRepository: ConsentRepository,
) {
    fun execute(): Flow<AppInfoUI> {
        // A null appDetails becomes AppInfoUI.noData() rather than being skipped, so collectors
        // still receive an item for that emission.
        return debuggingSuiteRepository.getAppDetails().map { appDetails ->
            if (appDetails == null) return@map AppInfoUI.noData()

            // Ad id, xIfa and consent are read again on every non-null emission, never
            // cached. sdkVersion is a fixed literal rather than a value from appDetails.
            AppInfoUI(
                appKey = appDetails.appKey,
                sdkVersion = "1.105.0",
                bundleId = appDetails.bundleId,
                appVersion = appDetails.appVersion,
                ifa = advertisingIdRetriever.retrieveAdvertisingId(context),
                xIfa = xIfaProvider.provide(),
                consentInformation = consentRepository.getConsentInformation(),
            )
        }
    }
}
