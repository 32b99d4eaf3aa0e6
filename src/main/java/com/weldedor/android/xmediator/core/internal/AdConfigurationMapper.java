/*
 * Builds an InitializationRequestDto from an InitializationRequest and a caller-supplied
 * UserContextDto, which is passed through unchanged. Device, app status and consent values are
 * copied field by field into new DTOs, and the other parts go through separate mapper helpers. The
 * device, appStatus, consent (with its consentInformation and cmpConsent) and globalStatsReport
 * parts are dereferenced directly, so each must be non-null or a NullPointerException is thrown.
 * The CMP automation result, the behavioral time series and the debugging block may be null.
 */
package com.weldedor.android.xmediator.core.internal;

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.Debugging;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.TargetAB;

import java.util.ArrayList;

public abstract class AdConfigurationMapper {
    /**
     * Single entry point; it reads each part of the request once and assembles the DTO in one pass
     * with no shared state, so calls are independent.
     */
    public static InitializationRequestDto toAdConfiguration(InitializationRequest initializationRequest, UserContextDto userContextDto) {
        String sessionId = initializationRequest.sessionId;
        AppInfoDto appInfoDto = CacheStatsConverter.convert(initializationRequest.appDetails);
        SdkInfoDto sdkInfoDto = TimestampProvider.toSdkInfo(initializationRequest.appDetails);
        boolean test = initializationRequest.test;
        boolean verbose = initializationRequest.verbose;
        DeviceInfo2 deviceInfo = initializationRequest.device;
        // Device fields are copied one to one; the order must match the DeviceInfoDto constructor,
        // because neighbouring arguments of the same type would silently swap if reordered.
        DeviceInfoDto deviceInfoDto = new DeviceInfoDto(deviceInfo.country, deviceInfo.userAgent, deviceInfo.deviceType, deviceInfo.orientation, deviceInfo.make, deviceInfo.model, deviceInfo.os, deviceInfo.osVersion, deviceInfo.osVersionRelease, deviceInfo.hardwareVersion, deviceInfo.height, deviceInfo.width, deviceInfo.ppi, deviceInfo.ifa, deviceInfo.xifa, deviceInfo.connectionType, deviceInfo.memoryTotal, deviceInfo.memoryFree, deviceInfo.memoryThreshold, deviceInfo.language, deviceInfo.webViewPackage, deviceInfo.webViewVersion, deviceInfo.carrier, deviceInfo.privateDnsActive, deviceInfo.privateDnsServer, deviceInfo.dnsServers, deviceInfo.vpnActive, deviceInfo.installerPackage);
        AppStatus appStatus = initializationRequest.appStatus;
        AppHealthDto appHealthDto = new AppHealthDto(appStatus.visibility, appStatus.readyPartners, appStatus.memoryAppUsage, appStatus.memoryAppFreePercentage, appStatus.memoryAppThreshold, appStatus.lastExitReason);
        UserProperties2 userData = UserDataMapper.toUserData(initializationRequest.userProperties);
        // Consent flags come from consentInformation and the CMP strings come from cmpConsent,
        // interleaved in the order the ConsentDto constructor expects.
        ConsentDto consentDto = new ConsentDto(initializationRequest.consent.consentInformation.getHasUserConsent(), initializationRequest.consent.consentInformation.getDoNotSell(), initializationRequest.consent.cmpConsent.gdprApplies, initializationRequest.consent.cmpConsent.tcString, initializationRequest.consent.cmpConsent.usPrivacyString, initializationRequest.consent.consentInformation.isChildDirected(), initializationRequest.consent.cmpConsent.acString, initializationRequest.consent.cmpConsent.gppString, initializationRequest.consent.cmpConsent.gppSectionId);
        AdTimingStats adTimingStats = DurationConfigMapper.toDomain(initializationRequest.globalStatsReport.stats);
        CmpAutomationResult cmpAutomationResult = initializationRequest.consent.cmpAutomationResult;
        // An absent CMP automation result gives a null NetworkStatusDto instead of failing;
        // otherwise its status code, provider name, provider version and canRequestAds are copied.
        NetworkStatusDto networkStatusDto = cmpAutomationResult != null ? new NetworkStatusDto(cmpAutomationResult.status.code, cmpAutomationResult.cmpProviderName, cmpAutomationResult.cmpProviderVersion, cmpAutomationResult.canRequestAds) : null;
        ArrayList list2 = CacheSnapshotMapper2.toSnapshotList(initializationRequest.behavioralStatsReportTimeSeries);
        BehavioralStatsTimeSeries behavioralStatsTimeSeries = initializationRequest.behavioralStatsReportTimeSeries;
        ArrayList list = CacheSnapshotMapper.toSnapshotList(behavioralStatsTimeSeries != null ? behavioralStatsTimeSeries.lastSessionReports : null);
        Debugging debugging = initializationRequest.debugging;
        // Stays null when the request has no debugging block.
        DebuggingDto debuggingDto = null;
        if (debugging != null) {
            Iterable targetedABs = debugging.getTargetedABs();
            ArrayList targetDtos = new ArrayList<>(kotlin.collections.c0_2.n(targetedABs, 10));
            // Each targeted A/B entry becomes a TargetAbDto with the same id and group, in
            // iteration order.
            for (TargetAB targetAB : (Iterable<TargetAB>) targetedABs) {
                targetDtos.add(new TargetAbDto(targetAB.getId(), targetAB.getGroup()));
            }
            debuggingDto = new DebuggingDto(targetDtos, debugging.getExcludeEps());
        }
        // Argument order follows the InitializationRequestDto constructor; list2 is the mapped
        // whole time series and list holds only the last-session reports.
        return new InitializationRequestDto(sessionId, appInfoDto, sdkInfoDto, test, verbose, deviceInfoDto, appHealthDto, userData, consentDto, adTimingStats, networkStatusDto, list2, list, debuggingDto, userContextDto);
    }
}
