/*
 * Creates a Waterfall for an ad type and a string argument.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

public interface WaterfallFactory {
    Waterfall create(AdType adType, String str);
}
