/*
 * Resolves an adaptive banner size from the screen width. It asks the height resolver for an
 * adaptive height and, if one comes back, returns an Adaptive size; otherwise it logs and defers
 * to the fallback provider. The static helpers build the two log messages.
 */
package com.weldedor.android.xmediator.core.internal;

import android.content.Context;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import math.NumberRounder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdapterBannerService implements BannerSizeProvider {

    @NotNull
    public final Context context;

    @NotNull
    public final AdaptiveHeightResolver heightResolver;

    public final BannerSizeProvider fallback;

    public AdapterBannerService(@NotNull Context context, @NotNull AdaptiveHeightResolver adaptiveHeightResolver, BannerSizeProvider bannerSizeProvider) {
        this.context = context;
        this.heightResolver = adaptiveHeightResolver;
        this.fallback = bannerSizeProvider;
    }

    public static final String willReturnMessage(Banner.Size.Adaptive adaptive) {
        return "Adapter Banner Service will return " + adaptive;
    }

    public static final String nullHeightMessage(Integer maxWidth) {
        return "Adapter Banner Service returned null height for maxWidth " + maxWidth + ". Using fallback resolver";
    }

    @Override
    @Nullable
    public final Banner.Size resolveSize(@Nullable Integer maxWidth) {
        float f = this.context.getResources().getDisplayMetrics().density;
        // Screen width in dp: 1080 px at density 2.75 is about 392.7, which NumberRounder rounds.
        int widthDp = NumberRounder.roundToInt(this.context.getResources().getDisplayMetrics().widthPixels / f);
        // The resolver must actually be a MediationNetworkRegistry, or this cast throws
        // ClassCastException.
        Integer adaptiveHeight = ((com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry) this.heightResolver).calculateAdaptiveHeight(this.context, widthDp, maxWidth);
        if (adaptiveHeight != null) {
            // An explicit maxWidth wins over the screen width: maxWidth 320 gives width 320 even
            // on a 393 dp screen. maxWidth is also kept in the size itself.
            int width = maxWidth != null ? maxWidth.intValue() : widthDp;
            Banner.Size.Adaptive adaptive = new Banner.Size.Adaptive(width, adaptiveHeight, maxWidth);
            XMediatorLogger.INSTANCE.info_brL6HTI(BannerLogTag.TAG, new MappingThunk(adaptive, 7));
            return adaptive;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(BannerLogTag.TAG, new MappingThunk(maxWidth, 6));
        return this.fallback.resolveSize(maxWidth);
    }
}
