/*
 * Builds an SDK batch event. It gathers the session ID, user properties, consent, device info and
 * a session snapshot through successive suspending calls. It then packs these, with the built
 * payload, app details and waterfall, into a BatchEvent.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties
import java.util.UUID

class SdkEventFactory2(
    idGenerator: IdGenerator,
    private val settings: MemoryRegistry,
    private val userProperties: UserPropertiesManager,
    private val sessionProvider: ConsentInformationProvider,
    private val deviceInfoProvider: AdCountCollector,
    private val ingestionTracker: SessionTracker,
    private val eventBuilder: EventBuilder,
    private val appInfo: AppDetails) {
        /**
         * The clock is created here rather than injected, so every timestamp comes from this
         * Tracker instance.
         */
        private val clock = Tracker()

        suspend fun createSdkEvent(id: String?, context: AdContext, waterfall: BaseWaterfall): BatchEvent {
            // A null id gets a fresh random UUID string; any other id is kept.
            val eventId = id ?: UUID.randomUUID().toString()
            val timestamp = clock.now()
            val sessionId = settings.currentSession.id
            val properties: UserProperties = userProperties.userProperties.get()
            val consentStatus = sessionProvider.load()
            val deviceInfo = deviceInfoProvider.collect()
            // The snapshot is taken for SDK_EVENT at this point in the sequence, after the other
            // values have been read.
            val sessionScope = ingestionTracker.createSnapshot(EventType2.SDK_EVENT)

            val payload = eventBuilder.build()

            return BatchEvent(
                id = eventId,
                context = context,
                timestamp = timestamp,
                sessionId = sessionId,
                userProperties = properties,
                consent = consentStatus,
                deviceInfo = deviceInfo,
                scope = sessionScope,
                payload = payload,
                appDetails = appInfo,
                waterfall = waterfall)
        }
    }
