/*
 * Entry point for loading an ad for a placement. load applies two gates before doing any
 * asynchronous work. First, an app-wide disable toggle rejects every request. Second, when the
 * settings-placements toggle is on, a placement missing from the configured id set is rejected.
 * Each rejection logs a debug line and returns an EitherKt error value directly, without
 * suspending. Otherwise, ResolveAdLambda and the work context are passed to
 * kotlinx.coroutines.c0_2.P, and its return value is returned as is. The constructor takes five
 * collaborators and fills the remaining fields from fixed shared instances.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import app.text.TextFormatHelper;

import com.drabenex.xmediator.core.api.entities.CustomProperties;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.weldedor.android.xmediator.core.api.ApiDispatcher;

import java.util.Set;

import kotlin.coroutines.CoroutineContext;

public final class PlacementLoader {

    public final Application application;

    public final ConfigProvider configProvider;
    public final BannerLoaderFactory placementRepository;
    public final SystemClock clock;
    public final AdSpotType adFactory;
    public final SessionHandleFactory loaderFactory;

    public final ScopeStateHolder cache;

    public final LazyScope coroutineContextProvider;

    public final PlacementSettings settings;

    public PlacementLoader(
        Application application,
        BannerLoaderFactory placementRepository,
        AdSpotType adFactory,
        SessionHandleFactory loaderFactory,
        LazyScope coroutineContextProvider
    ) {

        // Config, clock, IO holder and placement settings are not parameters: every instance gets
        // the same shared objects, and only the five arguments vary.
        ConfigProvider configProvider = ConfigProvider.INSTANCE;
        SystemClock systemClock = SystemClock.INSTANCE;
        IoDispatcherHolder ioHolder = new IoDispatcherHolder();
        // The settings are cast to DefaultPlacementSettings here and again in load, so the service
        // locator must hold that type or construction throws ClassCastException.
        DefaultPlacementSettings placementSettings =
            (DefaultPlacementSettings) ServiceLocator.placementSettings.getValue();

        this.application = application;
        this.configProvider = configProvider;
        this.placementRepository = placementRepository;
        this.clock = systemClock;
        this.adFactory = adFactory;
        this.loaderFactory = loaderFactory;
        this.cache = ioHolder;
        this.coroutineContextProvider = coroutineContextProvider;
        this.settings = placementSettings;
    }

    public final Object load(AdRequestInfo request, uj.a_2 continuation) {

        String placementId = request.placementId;
        CustomProperties customProperties = request.customProperties;
        XMediatorToggles toggles = XMediatorToggles.INSTANCE;

        // The app-wide switch is checked first, so when both gates would reject, the caller
        // receives AppDisabledError.
        if (toggles.isAppDisabled$com_weldedor_android_xmediator_core()) {
            AdProviderLog.logDebug(
                    String.valueOf(adFactory),
                    new ApiDispatcher(placementId, 20)
            );
            Object left = EitherKt.error(AppDisabledError.INSTANCE);

            return left;
        }

        if (
                toggles
                .isUseSettingsPlacementsEnabled$com_weldedor_android_xmediator_core()
        ) {
            DefaultPlacementSettings settings = (DefaultPlacementSettings) this.settings;

            Set placementIds = settings.placementIds;

            // A null id set means no restriction and every placement passes. With the set
            // {"a","b"}, placement "c" is rejected while "a" proceeds.
            boolean disabled = placementIds != null
                    ? !placementIds.contains(placementId)
                    : false;

            if (disabled) {
                AdProviderLog.logDebug(
                        String.valueOf(adFactory),
                        new ApiDispatcher(placementId, 21)
                );

                Object error = EitherKt.error(PlacementDisabledError.INSTANCE);

                return error;
            }
        }
        // The context is read from the provider's workContext holder on every call.
        CoroutineContext mainContext = (CoroutineContext) coroutineContextProvider
            .workContext
            .getValue();

        // This value may be the coroutine suspension marker, unlike the error values above, which
        // are always returned directly.
        Object result = kotlinx.coroutines.c0_2.P(
                mainContext,
                new ResolveAdLambda(
                        this,
                        placementId,
                        customProperties,
                        request,
                        null
                ),
                continuation
        );
        return result;
    }

    /**
     * The placement id is placed between a fixed prefix and a fixed suffix; appDisabledMessage
     * below follows the same pattern with different text.
     */
    public static final String placementDisabledMessage(String placementId) {

        return TextFormatHelper.concatThreeCopy(
                "Placement disabled, placement_id = ",
                placementId,
                " is not valid skipping load"
        );
    }

    public static final String appDisabledMessage(String placementId) {

        return TextFormatHelper.concatThreeCopy(
                "App disabled, placement_id = ",
                placementId,
                " skipping load"
        );
    }
}
