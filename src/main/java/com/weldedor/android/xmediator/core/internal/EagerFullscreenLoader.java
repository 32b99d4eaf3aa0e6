/*
 * Starts loads for eager placements from a repository config. Three formats each map to their own
 * PlacementLoader. Given a config, the loader keeps the typed ad-type configs, finds the loader
 * for each format, and asks it to load every eager placement id in order, logging each one at
 * debug level.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EagerFullscreenLoader {

    @NotNull
    public final Function0 enabledProvider;

    @NotNull
    public final Map loaders;

    public EagerFullscreenLoader(@NotNull Function0 enabledProvider, @NotNull PlacementLoader placementLoader, @NotNull PlacementLoader placementLoader2, @NotNull PlacementLoader placementLoader3) {
        this.enabledProvider = enabledProvider;
        // Only AppOpenDefault, BannerStandardType and BannerLeaderType have loaders; configs of
        // any other format are skipped silently.
        this.loaders = kotlin.collections.r0_2.i(new Pair(AppOpenDefault.INSTANCE, placementLoader), new Pair(BannerStandardType.INSTANCE, placementLoader2), new Pair(BannerLeaderType.INSTANCE, placementLoader3));
    }

    public final void loadEagerFullscreen(@Nullable AdRepositoryConfig config) {
        Iterable list;
        // The toggle is read on each call. A disabled toggle, a null config or a null type list
        // means no loads at all.
        if (!((Boolean) this.enabledProvider.invoke()).booleanValue() || config == null || (list = config.adTypeConfigs) == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (Object item : list) {
            if (((AdRequestConfig) item).adType instanceof AdConfigTyped) {
                arrayList.add(item);
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            AdRequestConfig adRequestConfig2 = (AdRequestConfig) it.next();
            // The lookup uses the format of the typed ad type as the map key.
            PlacementLoader placementLoader = (PlacementLoader) this.loaders.get(((AdConfigTyped) adRequestConfig2.adType).format);
            if (placementLoader != null) {
                // eagerPlacements must be a List of Placement2, otherwise the casts throw.
                Iterator it2 = ((List) adRequestConfig2.eagerPlacements).iterator();
                while (it2.hasNext()) {
                    Placement2 placement = (Placement2) it2.next();
                    XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags4.TAG, new DispatchingFunction0(9, adRequestConfig2, placement));
                    placementLoader.load(placement.placementId);
                }
            }
        }
    }

    public static final String loadingMessage(AdRequestConfig adRequestConfig, Placement2 placement) {
        return "Loading eager fullscreen ad: " + adRequestConfig.adType + " placementId=" + placement.placementId;
    }
}
