/*
 * Defines a collection of waterfall results. Callers can read its size, peek at a result that may
 * be null, read the current result item, list its ads and add results. Registered listeners are
 * told of each ad instance added or removed.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdCollection {

    int size();

    @Nullable
    WaterfallResult peek();

    @Nullable
    WaterfallResult.ResultItem getCurrent();

    @NotNull
    ArrayList getAds();

    boolean add(@NotNull WaterfallResult ad);

    void addListener(@NotNull AdCollectionListener listener);

    void removeListener(@NotNull AdCollectionListener listener);

    interface AdCollectionListener {

        void onAdAdded(@NotNull AdInstance instance);

        void onAdRemoved(@NotNull AdInstance instance);
    }
}
