package com.weldedor.android.xmediator.core.internal

/**
 * Factory for building SDK events.
 * Assembles [SdkEvent]s from a [ReportedPurchase] by querying various system components
 * and aggregating the necessary state (config, test mode, app details, device info,
 * user properties, consent info and event snapshot).
 */
internal
class SdkEventFactory(
    private val config: ConfigProvider,
    private val session: AppInfoProvider,
    private val fetcher: DeviceInfoProvider,
    private val userPropertiesRef: UserPropertiesProvider,
    private val eventSource: EventType2SnapshotProvider,
    private val eventCollector: ConsentInfoProvider,
) {
    /**
     * Every source is read at call time, so each event carries the current device info, user
     * properties, consent and snapshot.
     */
    suspend fun createEvent(event: ReportedPurchase): SdkEvent {
        val sdkKey = config.initParams.sdkKey
        // Test mode and test device both come from the same pacing test-mode settings.
        val testMode = resolveTestMode(PacingConfig.testModeSettings).isTestMode
        val testDevice = resolveTestMode(PacingConfig.testModeSettings).isTestDevice
        return SdkEvent(
            reportedPurchase = event,
            sdkKey = sdkKey,
            testMode = testMode,
            testDevice = testDevice,
            appDetails = session,
            deviceInfo = fetcher.getDeviceInfo(),
            userProperties = userPropertiesRef.userProperties.get(),
            consentInfo = eventCollector.load(),
            eventType2Snapshot = eventSource.createSnapshot(EventType2.SDK_EVENT),
            eventDispatcherId = PacingConfig.EVENT_DISPATCHER_ID
        )
    }
}
