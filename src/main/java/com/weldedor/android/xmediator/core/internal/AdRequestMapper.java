/*
 * Builds the request-report model for one ad session from an AdSessionData, reading the session's
 * request result, winner, show details, readiness report, lifecycle timing and policy info. Each
 * section is turned into a small model object and left null when its source is absent. The pieces
 * are then passed, in the constructor's order, to one AdRequestModel.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.CustomProperties;
import com.drabenex.xmediator.core.api.entities.ShowError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public abstract class AdRequestMapper {
    /**
     * Reads everything from data and data.result without changing them, so the same session data
     * can be mapped again with a different type.
     */
    public static AdRequestModel buildAdRequest(RequestType type, AdSessionData data) {
        String placementId = data.placementId;
        AdRequest2 result = data.result;
        String lifecycleId = result.adLifecycle.lifecycleId;
        String waterfallId = result.waterfallId;
        // Instances are only reported for matched and unmatched requests
        ArrayList instances = type != RequestType.MatchedRequest && type != RequestType.UnmatchedRequest ? null
                : ModelMapper.mapInstances(result.instances);
        AdConfig winnerInstance = data.winnerInstance;
        // The first-bid index is reported only when there is no winner; when a winner exists, num
        // stays null.
        Integer num = winnerInstance == null ? data.result.firstBidIndex : null;
        AdPlacementInfo winnerInfo;
        // The assignment inside the condition falls back to firstBidInstance, so winnerInfo is
        // null only when both the winner and the first-bid instance are missing.
        if (winnerInstance == null && (winnerInstance = data.result.firstBidInstance) == null) {
            winnerInfo = null;
        } else {
            winnerInfo = ModelMapper.mapInstance(winnerInstance);
        }
        String basic = DefaultValues.BASIC;
        List empty = DefaultValues.EMPTY;
        String fast = DefaultValues.FAST;
        Iterable discardedCachedInstances = data.discardedCachedInstances;
        ArrayList extras;
        // A null list of discarded cached instances stays null rather than becoming empty;
        // otherwise each entry becomes an ExtraModel with its id, ecpm and params, in the same
        // order.
        if (discardedCachedInstances != null) {
            int capacity = kotlin.collections.c0_2.n(discardedCachedInstances, 10);
            extras = new ArrayList<>(capacity);
            for (ExtraInput extraInput : (Iterable<ExtraInput>) discardedCachedInstances) {
                extras.add(new ExtraModel(extraInput.id, extraInput.ecpm, extraInput.params));
            }
        } else {
            extras = null;
        }
        AdRequest2 requestResult = data.result;
        UnitIdentifier unitIdentifier = new UnitIdentifier(requestResult.waterfallInfo.id);
        CustomProperties customProperties = requestResult.customProperties;
        String adSpace = data.adSpace;
        // Without an ad space the custom properties are passed as they are; with one, they are
        // combined with a single pair keyed app_ad_space holding that value.
        Map properties = adSpace == null ? customProperties.getAll()
                : kotlin.collections.r0_2.l(customProperties.getAll(),
                        kotlin.collections.q0_2.c(new Pair<>("app_ad_space", adSpace)));
        String adType = data.type.getValue();
        Map stats = data.stats;
        Map notifyParams = data.result.notifyParams;
        // A missing notifyParams map is replaced here rather than passed on as null.
        if (notifyParams == null) {
            notifyParams = kotlin.collections.r0_2.e();
        }
        ShowDetails showDetails = data.showDetails;
        ShowDetailsDto showDetailsDto;
        if (showDetails != null) {
            // Each show error becomes a flat string. For example, ShowFailed with adapter code 3
            // and name "timeout" gives "show_failed_3_timeout", code only gives "show_failed_3",
            // and neither gives "show_failed_null". Capped with rule id r1 gives "capped_r1". Any
            // other subtype throws NoWhenBranchMatchedException.
            ShowError error = showDetails.showError;
            String showError;
            if (error != null) {
                if (error.equals(ShowError.AlreadyUsed.INSTANCE)) {
                    showError = "already_used";
                } else if (error.equals(ShowError.Loading.INSTANCE)) {
                    showError = "loading";
                } else if (error.equals(ShowError.NoLongerAvailable.INSTANCE)) {
                    showError = "no_longer_available";
                } else if (error.equals(ShowError.NotRequested.INSTANCE)) {
                    showError = "not_requested";
                } else if (error instanceof ShowError.ShowFailed) {
                    ShowError.ShowFailed failed = (ShowError.ShowFailed) error;
                    Integer adapterCode = failed.getAdapterCode();
                    String errorName = failed.getErrorName();
                    if (adapterCode != null && errorName != null) {
                        errorName = adapterCode + "_" + errorName;
                    } else if (adapterCode != null) {
                        errorName = String.valueOf(adapterCode);
                    } else if (errorName == null) {
                        errorName = "null";
                    }
                    showError = "show_failed_".concat(errorName);
                } else {
                    if (!(error instanceof ShowError.Capped)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    showError = "capped_" + ((ShowError.Capped) error).getRuleId();
                }
            } else {
                showError = null;
            }
            showDetailsDto = new ShowDetailsDto(showDetails.closeForced, showDetails.showDelay, showDetails.timeToShow,
                    showDetails.timeToClose, showError, showDetails.creativeType);
        } else {
            showDetailsDto = null;
        }
        AdReadinessReport readinessReport = data.adReadinessReport;
        // The time to load comes from the same showDetails object, so it is null whenever there
        // are no show details.
        ShowDetails loadDetails = data.showDetails;
        Long timeToLoad = loadDetails != null ? loadDetails.timeToLoad : null;
        AdLifecycle lifecycle = data.result.adLifecycle;
        ImpressionStatsModel readinessStats;
        // The counts are always copied from the report, while a missing first or last fill
        // duration leaves that field null.
        if (readinessReport != null) {
            kk.d_2 firstDuration = readinessReport.firstFillDuration;
            Long firstMillis;
            if (firstDuration != null) {
                firstMillis = kk.d_2.f(firstDuration.a);
            } else {
                firstMillis = null;
            }
            kk.d_2 lastDuration = readinessReport.lastFillDuration;
            Long lastMillis = lastDuration != null ? Long.valueOf(kk.d_2.f(lastDuration.a)) : null;
            readinessStats = new ImpressionStatsModel(readinessReport.requestCount, readinessReport.fillCount,
                    readinessReport.noFillCount, firstMillis, lastMillis);
        } else {
            readinessStats = null;
        }
        // Falls back to the time elapsed since the lifecycle started
        Long overallTime = lifecycle.overallTime;
        // For example, with no recorded overall time, a start time of 1000 and a clock reading of
        // 4500, the elapsed value is 3500.
        long elapsed = overallTime != null ? overallTime.longValue() : lifecycle.clock.now() - lifecycle.startTime;
        TimingModel timing = new TimingModel(readinessStats, timeToLoad, elapsed, lifecycle.lifecycleCount);
        IafInfo iafInfo = data.result.iafInfo;
        String policyMessage;
        // The policy message and the policy model are both null when iafInfo is absent.
        if (iafInfo != null) {
            policyMessage = iafInfo.message;
        } else {
            policyMessage = null;
        }
        AdPolicyModel policyModel;
        if (iafInfo != null) {
            ArrayList spotTypes = iafInfo.payload.spotTypes;
            ArrayList spotCodes = new ArrayList<>();
            int size = spotTypes.size();
            int index = 0;
            // The codes keep the order of spotTypes; for example, [itt, banPhone, rew] gives
            // ["itt", "ban_p", "rew"].
            while (index < size) {
                AdSpotType spotType = (AdSpotType) spotTypes.get(index);
                index++;
                // Short code of each ad spot type; unknown types are skipped
                String code;
                if (spotType.equals(AdSpotType.itt)) {
                    code = "itt";
                } else if (spotType.equals(AdSpotType.rew)) {
                    code = "rew";
                } else if (spotType.equals(AdSpotType.apo)) {
                    code = "apo";
                } else if (spotType.equals(AdSpotType.banPhone)) {
                    code = "ban_p";
                } else if (spotType.equals(AdSpotType.banTablet)) {
                    code = "ban_t";
                } else if (spotType.equals(AdSpotType.banMrec)) {
                    code = "ban_m";
                } else if (spotType.equals(AdSpotType.banAdaptive)) {
                    code = "ban_a";
                } else if (spotType.equals(AdSpotType.nativeCompact)) {
                    code = "nat_c";
                } else if (spotType.equals(AdSpotType.nativeStandard)) {
                    code = "nat_s";
                } else {
                    code = null;
                }
                if (code != null) {
                    spotCodes.add(code);
                }
            }
            policyModel = new AdPolicyModel(spotCodes, iafInfo.payload.threshold, iafInfo.level);
        } else {
            policyModel = null;
        }
        // Arguments are positional, so this order must match the AdRequestModel constructor
        // exactly.
        return new AdRequestModel(placementId, lifecycleId, waterfallId, instances, num, winnerInfo, basic, empty,
                fast, extras, unitIdentifier, properties, adType, stats, notifyParams, showDetailsDto, timing,
                policyMessage, policyModel);
    }
}
