/*
 * Converts a waterfall ConfigurationDto into the Waterfall2 domain object. Each instance DTO
 * becomes a model, and defaults are applied where fields are missing: no confidence gives -1 and
 * Long.MAX_VALUE, and a zero or missing refresh time gives the default refresh marker. Missing
 * enabled counts as false, and a missing expiration stays null. Both arguments are null-checked
 * first.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.time.DurationUnit;

import timeconv.TimeConversions;
import timing.DateValue;

public final class WaterfallFactory2 {
    public static Waterfall2 buildWaterfall(ConfigurationDto requestConfig, AdLifecycleKey lifecycleKey) {
        Object refreshMarker;
        requestConfig.getClass();
        lifecycleKey.getClass();
        Iterable<WaterfallInstance> instances = requestConfig.getInstances();
        // Presizes from the instance count when it is known, otherwise uses 10. The model list
        // keeps the DTO order.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(instances, 10));
        for (WaterfallInstance item : instances) {
            arrayList.add(item.toModel());
        }
        ConfidenceDto confidence = requestConfig.getConfidence();
        // Without a confidence block, the percentage becomes -1 and the timeout Long.MAX_VALUE. A
        // present percentage is cast to int.
        int cfPercentage = confidence != null ? (int) confidence.getPercentage() : -1;
        ConfidenceDto confidence2 = requestConfig.getConfidence();
        long cfTimeout = confidence2 != null ? confidence2.getTimeout() : Long.MAX_VALUE;
        Long rawRefreshTime = requestConfig.getRefreshTime();
        // A refresh time of 0 is treated as absent (null). A null stays null, and any other value,
        // such as 30, is kept.
        Long refreshTime = (rawRefreshTime == null || rawRefreshTime.longValue() != 0) ? requestConfig.getRefreshTime() : null;
        Long rawRefreshDelay = requestConfig.getRefreshDelay();
        // The delay falls back to 1 when it is missing or 0; 500 stays 500, while 0 or null become
        // 1.
        long loadDelayMs = (rawRefreshDelay == null || rawRefreshDelay.longValue() != 0) && requestConfig.getRefreshDelay() != null
                ? requestConfig.getRefreshDelay().longValue() : 1L;
        // No usable refresh time selects DefaultInstance.INSTANCE, and the delay is then unused.
        // Otherwise the time and delay form a RefreshMilliseconds.
        if (refreshTime == null) {
            refreshMarker = DefaultInstance.INSTANCE;
        } else {
            long timeoutSeconds = refreshTime.longValue();
            refreshMarker = new RefreshMilliseconds(timeoutSeconds, loadDelayMs);
        }
        // Both possible markers must be BaseMarker2 instances; otherwise this cast throws
        // ClassCastException.
        BaseMarker2 autoRefresh = (BaseMarker2) refreshMarker;
        String id = requestConfig.getId();
        Map extras = requestConfig.getExtras();
        PhaseDto phaseDto = requestConfig.getPhase();
        Phase phase = phaseDto != null ? phaseDto.toModel() : null;
        Boolean enabledValue = requestConfig.getEnabled();
        // A missing enabled flag turns the waterfall off.
        boolean enabled = enabledValue != null ? enabledValue.booleanValue() : false;
        CustomProperties customProperties = new CustomProperties(requestConfig.getCustomProperties());
        Long expirationMillis = requestConfig.getExpirationMillis();
        DateValue expiration = null;
        // The raw millisecond count becomes a Duration in milliseconds wrapped in a DateValue. A
        // missing value leaves expiration null.
        if (expirationMillis != null) {
            expiration = new DateValue(TimeConversions.toDuration(expirationMillis, DurationUnit.MILLISECONDS));
        }
        Waterfall2 waterfall = new Waterfall2(
            id,
            lifecycleKey,
            arrayList,
            cfPercentage,
            cfTimeout,
            autoRefresh,
            extras,
            phase,
            enabled,
            customProperties,
            expiration
        );
        return waterfall;
    }
}
