/*
 * Flattens collected purchase request data into a PurchaseRequestDto. Each nested part is copied
 * field by field or passed to a converter: purchase, device, consent, app and SDK info, user
 * properties, event durations and A/B tests. The caller's user context is attached unchanged. The
 * static method keeps no state. It dereferences the purchase, device, consent and eventBatching
 * parts directly, so these must be non-null; only the A/B test list may be null.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.ArrayList;

/**
 * Maps the collected request data into a {@link PurchaseRequestDto}.
 */
public abstract class ConfigMapper {

    public static PurchaseRequestDto toConfig(
        PurchaseRequestData source,
        UserContextDto userContext
    ) {
        ReportedPurchase reported = source.purchase;
        // The timestamp becomes whole seconds by integer division, dropping the sub-second part;
        // for example, 12345 ms becomes 12.
        PurchaseEvent2 purchaseEvent = new PurchaseEvent2(reported.productId, reported.transactionId,
                reported.timestampMillis / 1000, reported.price, reported.currency, reported.store, reported.receipt);
        String sessionId = source.sessionId;
        // App and SDK info are both derived from the same environment object, through separate
        // converters.
        AppInfoDto app = CacheStatsConverter.convert(source.environment);
        SdkInfoDto sdk = TimestampProvider.toSdkInfo(source.environment);
        boolean test = source.test;
        boolean verbose = source.verbose;
        DeviceDetails device = source.device;
        DeviceInfo deviceInfo = new DeviceInfo(device.platform, device.osVersion, device.deviceModel, device.manufacturer,
                device.brand, device.language, device.country, device.timeZone, device.carrier, device.connectionType,
                device.screenWidth, device.screenHeight, device.screenDensity, device.deviceType, device.architecture,
                device.userAgent, device.apiLevel, device.batteryLevel, device.volumeLevel, device.appSetId,
                device.orientation, device.locale, device.advertisingId, device.limitAdTracking, device.appSetIdScope,
                device.webViewVersion, device.rooted, device.installerPackage);
        EnrichedConsent consent = source.consent;
        // Consent fields come from two sources. Consent choices and the child-directed flag come
        // from consentInformation; the TCF, US privacy, GPP and additional-consent values come
        // from extras.
        ConsentDto consentDto = new ConsentDto(consent.consentInformation.getHasUserConsent(),
                consent.consentInformation.getDoNotSell(), consent.extras.tcfConsentString, consent.extras.gdprApplies,
                consent.extras.usPrivacyString, consent.consentInformation.isChildDirected(), consent.extras.gppString,
                consent.extras.gppSectionIds, consent.extras.additionalConsent);
        UserProperties2 userProperties = UserDataMapper.toUserData(source.user);
        AdTimingStats durationConfig = DurationConfigMapper.toDomain(source.eventBatching.durations);
        Iterable abTests = source.abTests;
        ArrayList placements;
        // A null A/B test list stays null in the DTO rather than becoming empty. Otherwise each
        // test becomes one PlacementDto, in iteration order.
        if (abTests != null) {
            placements = new ArrayList<>(kotlin.collections.c0_2.n(abTests, 10));
            for (ABTest2 it : (Iterable<ABTest2>) abTests) {
                placements.add(new PlacementDto(it.id, it.type, it.variant, it.group));
            }
        } else {
            placements = null;
        }

        return new PurchaseRequestDto(
            purchaseEvent,
            sessionId,
            app,
            sdk,
            test,
            verbose,
            deviceInfo,
            consentDto,
            userProperties,
            durationConfig,
            placements,
            userContext
        );
    }
}
