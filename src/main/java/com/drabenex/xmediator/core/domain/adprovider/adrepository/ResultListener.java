/*
 * Callback contract that receives a non-null CacheableAd through a single onResult method.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    public void onResult(@NotNull CacheableAd result);
}
