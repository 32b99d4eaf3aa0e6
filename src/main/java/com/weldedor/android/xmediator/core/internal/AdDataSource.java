/*
 * Contract, extending SetFetcher, for recording placement impressions and per-session impressions
 * and for loading settings for a BanConfig; each method takes a continuation and returns Object.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

public interface AdDataSource extends SetFetcher {
    
    Object insertImpression(String placementId, long timestamp, ScheduledTaskRunner continuation);

    
    Object insertSessionImpression(String sessionId, String id, AdType type, float ecpm, String adSpace, LoadAdSuspendLambda continuation);

    
    Object loadSettings(BanConfig config, uj.a_2 continuation);
}
