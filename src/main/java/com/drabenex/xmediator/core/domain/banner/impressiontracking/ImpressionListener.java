/*
 * Single-method callback that receives the data of a reported impression.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import com.drabenex.xmediator.core.api.entities.ImpressionData;

import org.jetbrains.annotations.NotNull;

public interface ImpressionListener {

    void notifyImpression(@NotNull ImpressionData data);

}
