/*
 * Suspend function object that turns an EventBatch into a BatchRequestDto and sends it through the
 * EventService API. It first reads the stored user context from the service config. It then pairs
 * a TrackingEventDto of shared metadata with a content DTO chosen by payload type for each event,
 * and adds app, SDK, segmentation and user-context data. A successful response's user context is
 * saved back to the same config, so a later batch sends what this one received. A failed response
 * throws.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Holds the service, whose config and api it uses, and the batch to send; each invoke builds and
 * sends a fresh request.
 */
internal class SendBatchLambda(
    private val service: EventService,
    private val batch: EventBatch
) : suspend () -> Unit {

    /**
     * The stages run in order: read the user context, map the events, then send. If mapping
     * throws, nothing is sent and nothing is saved.
     */
    override suspend fun invoke() {
        val uxEventsDtoConfig = service.config
        // If the config is null or read() returns null, userContext stays null and the request
        // goes out without it. Otherwise each stored item is copied field by field, in order, into
        // a UserContextItemDto.
        val userContext = uxEventsDtoConfig?.let {
            it.read()?.let { json ->
                UserContextDto(items = json.items.map { item ->
                    UserContextItemDto(
                        item.key,
                        item.priority,
                        item.value,
                        item.source
                    )
                })
            }
        }

        // Yields one BatchEvent2 per batch event, in batch order. The content DTO and the metadata
        // DTO are built separately and joined at the end of each step.
        val eventsDto = batch.events.map {
            // The when is an expression over the payload type, and each branch yields the content
            // DTO for that kind of event.
            val eventDto = when (val event = it.payload) {
                is AdSessionData -> EventContentMapper.toContent(it.requestType, tonSdkDto = event)
                is AdOpportunity -> {
                    // Ad opportunity payloads are copied one to one, with the type stored by its
                    // value field.
                    AdOpportunity2(
                        type = event.type.value,
                        position = event.position,
                        format = event.format,
                        aggregation = event.aggregation,
                        countdown = event.countdown,
                        skip = event.skip
                    )
                }

                is AppEvent2 -> {
                    // Properties go through getAll(), and a null properties object stays null in
                    // the DTO.
                    val payloadDto =
                        AppEventDto(
                            event.name,
                            event.properties?.getAll(),
                            event.custom
                        )
                    AppEventItem(payloadDto)
                }

                is SdkState -> {
                    // adRepoDto is null when the state has no ad repository metrics. Otherwise the
                    // byFormat map gets short string keys, and each value becomes a
                    // FormatMetricsDto.
                    val adRepoDto = event.adRepo?.let { adRepoMetrics ->
                        AdRepoMetricsDto(
                            visible = adRepoMetrics.visible,
                            preloadChain = adRepoMetrics.preloadChain,
                            byFormat = adRepoMetrics.byFormat.mapKeys { entry ->
                                when (val adFormat = entry.key) {
                                    is BannerDesigner -> when (adFormat.type) {
                                        // Banner formats are keyed by their ad type. Every
                                        // adaptive banner maps to "ban_a" whatever its parameters,
                                        // and two banner designers of the same type share a key;
                                        // mapKeys keeps the later entry's value when keys collide,
                                        // so only one survives.
                                        AdType2.Bannerprimary -> "ban_p"
                                        AdType2.BannerSecondary -> "ban_m"
                                        AdType2.BannerTertiary -> "ban_t"
                                        is AdType2.BannerAdaptive -> "ban_a"
                                    }

                                    is NativeSizeHolder -> when(adFormat.size) {
                                        // Native formats are keyed by size, so only compact and
                                        // standard can occur.
                                        Native.Size.COMPACT-> "nat_c"
                                        Native.Size.STANDARD -> "nat_s"
                                    }

                                    is AdConfigTyped -> when (adFormat.value) {
                                        // Fullscreen formats get three-letter codes, one for each
                                        // AdFormat value.
                                        AdConfigSupplier.AdFormat.AppOpen -> "apo"
                                        AdConfigSupplier.AdFormat.Rewarded -> "rew"
                                        AdConfigSupplier.AdFormat.Interstitial -> "itt"
                                    }
                                }
                            }.mapValues { (_, metrics) ->
                                val settings = metrics.settings
                                // Each format's metrics are copied into nested DTOs. Every price
                                // passes through PriceRounding.round first. Nullable prices, the
                                // waterfall and the refresh stats stay null instead of being
                                // rounded or given defaults. Waterfall group ad types are sent in
                                // their toString form.
                                FormatMetricsDto(
                                    metrics.adUnitCount,
                                    FormatSettingsDto(
                                        settings.poolSize,
                                        settings.minPoolSize,
                                        settings.maxPoolSize,
                                        settings.enabled,
                                        BackoffSettingsDto(
                                            settings.backoff.initialDelay,
                                            settings.backoff.multiplier,
                                            settings.backoff.maxAttempts
                                        ),
                                        settings.primaryNetworks.map { network ->
                                            NetworkSettingDto(network.name, network.enabled, network.bidding)
                                        },
                                        settings.secondaryNetworks.map { network ->
                                            NetworkSettingDto(network.name, network.enabled, network.bidding)
                                        },
                                        settings.waterfall?.let { waterfall ->
                                            WaterfallSettingsDto(waterfall.groups.map { group ->
                                                WaterfallGroupDto(
                                                    group.adTypes.map { type -> type.toString() },
                                                    group.weight,
                                                    group.shared
                                                )
                                            })
                                        }
                                    ),
                                    CachedAdsDto(metrics.cache.ads.map { ad ->
                                        CachedAdDto(
                                            ad.network,
                                            ad.adUnitId,
                                            PriceRounding.round(ad.price),
                                            ad.priority,
                                            ad.status
                                        )
                                    }),
                                    metrics.loadStats.let { stats ->
                                        LoadStatsDto(
                                            stats.lastLoadAt,
                                            stats.requests,
                                            stats.fills,
                                            stats.failures,
                                            stats.timeouts,
                                            stats.totalDuration,
                                            stats.lastFailureAt,
                                            stats.minDuration,
                                            stats.maxDuration
                                        )
                                    },
                                    metrics.priceStats.let { stats ->
                                        PriceStatsDto(
                                            stats.samples,
                                            stats.wins,
                                            stats.losses,
                                            stats.timeouts,
                                            stats.lastPrice?.let { price -> PriceRounding.round(price) },
                                            stats.minPrice?.let { price -> PriceRounding.round(price) },
                                            stats.maxPrice?.let { price -> PriceRounding.round(price) },
                                            stats.averagePrice?.let { price -> PriceRounding.round(price) }
                                        )
                                    },
                                    metrics.networkStats.let { stats ->
                                        NetworkStatsDto(
                                            stats.requests,
                                            stats.responses,
                                            stats.errors,
                                            stats.timeouts,
                                            stats.entries.map { networkEntry ->
                                                NetworkStatsEntryDto(
                                                    networkEntry.network,
                                                    networkEntry.requests,
                                                    networkEntry.responses,
                                                    networkEntry.errors,
                                                    networkEntry.timeouts,
                                                    networkEntry.lastResponseAt,
                                                    networkEntry.lastErrorAt,
                                                    networkEntry.lastPrice?.let { price -> PriceRounding.round(price) },
                                                    networkEntry.minPrice?.let { price -> PriceRounding.round(price) },
                                                    networkEntry.maxPrice?.let { price -> PriceRounding.round(price) }
                                                )
                                            }
                                        )
                                    },
                                    metrics.showStats.let { stats ->
                                        ShowStatsDto(
                                            stats.attempts,
                                            stats.successes,
                                            stats.failures,
                                            stats.lastShownAt,
                                            stats.totalDuration
                                        )
                                    },
                                    metrics.requestStats.let { stats ->
                                        RequestStatsDto(
                                            stats.requests,
                                            stats.hits,
                                            stats.misses,
                                            stats.firstRequestAt,
                                            stats.lastRequestAt
                                        )
                                    },
                                    metrics.expirationStats.let { stats ->
                                        ExpirationStatsDto(stats.expired, stats.renewed)
                                    },
                                    metrics.refreshStats?.let { stats ->
                                        RefreshStatsDto(
                                            stats.attempts,
                                            stats.successes,
                                            stats.failures,
                                            stats.totalDuration
                                        )
                                    }
                                )
                            }
                        )
                    }
                    // The SDK state DTO carries worker, lifecycle and start time as given, plus
                    // the converted repository metrics or null.
                    SdkStateItem(
                        SdkStateDto(
                            worker = event.worker,
                            lifecycle = event.lifecycle,
                            startTimestamp = event.startTimestamp,
                            adRepo = adRepoDto
                        )
                    )
                }

                is PluginEvent -> {
                    // Plugin events become an AppBlockedEvent whose JSON body holds a single
                    // reason field.
                    val json = JsonObject()
                    // A single-branch when expression compiles here, so PluginErrorEvent covers
                    // every PluginEvent this code can receive.
                    val reason = when (event) {
                        is PluginErrorEvent -> event.reason
                    }
                    // A null reason is written as an explicit JSON null, so the key is always
                    // there.
                    json.add("reason", if (reason == null) JsonNull.INSTANCE else JsonPrimitive(reason))
                    // Details are read with the same one-branch pattern and converted below.
                    val details = when (event) {
                        is PluginErrorEvent -> event.details
                    }
                    // The event's own request type value is sent as a field, but its details are
                    // always converted with RequestType.Plugin.
                    AppBlockedEvent(
                        it.requestType.value,
                        event.name,
                        json,
                        EventContentMapper.toContent(RequestType.Plugin, details)
                    )
                }
            }

            // timeOffset is how long before the batch's send time the event was created: sentAt
            // 10000 and createdAt 9250 give 750, in whatever unit both fields share. Device info
            // and privacy consent are copied field by field. Consent, session and device go
            // through their own mappers.
            TrackingEventDto(
                id = it.id,
                batchId = it.requestType.value,
                timeOffset = batch.sentAt - it.createdAt,
                type = it.type,
                consent = ConsentMapper.map(it.consent),
                deviceInfo = it.deviceInfo.let { deviceInfo ->
                    DeviceInfoDto(
                        androidId = deviceInfo.androidId,
                        launchSignalTime = deviceInfo.launchSignalTime,
                        timeZone = deviceInfo.timeZone,
                        bundle = deviceInfo.bundle,
                        versionCode = deviceInfo.versionCode,
                        versionName = deviceInfo.versionName,
                        osVersion = deviceInfo.osVersion,
                        apiLevel = deviceInfo.apiLevel,
                        deviceName = deviceInfo.deviceName,
                        brand = deviceInfo.brand,
                        manufacturer = deviceInfo.manufacturer,
                        locale = deviceInfo.locale,
                        screenHeight = deviceInfo.screenHeight,
                        screenWidth = deviceInfo.screenWidth,
                        targetSdk = deviceInfo.targetSdk,
                        language = deviceInfo.language,
                        ua = deviceInfo.ua,
                        sessionId = deviceInfo.sessionId,
                        duid = deviceInfo.duid,
                        ouid = deviceInfo.ouid,
                        isDebug = deviceInfo.isDebug,
                        isFirstLaunch = deviceInfo.isFirstLaunch,
                        userId = deviceInfo.userId,
                        segmentId = deviceInfo.segmentId,
                        segmentSuffix = deviceInfo.segmentSuffix,
                        installId = deviceInfo.installId,
                        identityVector = deviceInfo.identityVector,
                        deviceId = deviceInfo.deviceId
                    )
                },
                mgConsent = it.privacy.let { consent ->
                    ConsentDto(
                        consent = consent.consentInformation.hasUserConsent,
                        ccph = consent.consentInformation.doNotSell,
                        childDirected = consent.consentInformation.isChildDirected,
                        underAge = consent.details.underAge,
                        gdprSubject = consent.details.gdprSubject,
                        gdprConsentString = consent.details.gdprConsentString,
                        coppa = consent.details.coppa,
                        gppSID = consent.details.gppSID,
                        gppString = consent.details.gppString,
                    )
                },
                session = SessionMapper.map(it.session.id),
                device = DeviceMapper.map(it.device),
            ).let { dtoBatchEvent ->
                BatchEvent2(
                    data = dtoBatchEvent,
                    content = eventDto
                )
            }
        }

        // The batch environment feeds both the app and the SDK info. Segmentation may be null, and
        // its segments are read with a safe call, so SegmentsMapper then receives null.
        val baseRequest = BatchRequestDto(
            events = eventsDto,
            app = AppInfoMapper.map(batch.environment),
            sdkInfo = SdkInfoMapper.map(batch.environment),
            context = ContextMapper.map(batch.segmentation),
            segments = SegmentsMapper.map(batch.segmentation?.segments),
            context2 = batch.includeContext,
            integrations = batch.includeIntegrations,
            userContext = userContext,
        )

        // No try or catch surrounds the call, so any exception from send leaves invoke unchanged
        // and the config is not touched.
        val response = service.api.send(baseRequest)
        if (response.isSuccessful) {
            // save receives null when the body or its user context is missing. Otherwise it gets
            // the converted context that the next invoke reads back at its start.
            service.config?.save(response.body()?.userContext()?.toUserContext())
        } else {
            // A non-success response becomes an exception carrying the HTTP status code. The
            // caller learns of the failure only from this throw, and the config is left as it was.
            throw Exception("Error sending batch. Request failed: code = ${response.code()}")
        }
    }
}
