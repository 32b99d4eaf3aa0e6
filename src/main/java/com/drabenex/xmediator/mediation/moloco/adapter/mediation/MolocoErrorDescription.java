/*
 * Wraps a MolocoAdError so that its text, produced by MolocoExtensionsKt.describe, is computed
 * only when invoke runs and not when the supplier is created.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation;

import com.drabenex.xmediator.mediation.moloco.utils.MolocoExtensionsKt;
import com.moloco.sdk.publisher.MolocoAdError;

import kotlin.jvm.functions.Function0;

public final class MolocoErrorDescription implements Function0<String> {
    public final int index;
    public final MolocoAdError error;

    /**
     * The error comes first and the index second, the reverse of the order in which the fields are
     * assigned.
     */
    public MolocoErrorDescription(MolocoAdError molocoAdError, int index) {
        this.index = index;
        this.error = molocoAdError;
    }

    @Override
    public final String invoke() {
        // Every branch, and the default for any other index, returns describe of the same stored
        // error, so the text depends only on error.
        switch (this.index) {
            case 0:
                return MolocoExtensionsKt.describe(this.error);
            case 1:
                return MolocoExtensionsKt.describe(this.error);
            case 2:
                return MolocoExtensionsKt.describe(this.error);
            case 3:
                return MolocoExtensionsKt.describe(this.error);
            case 4:
                return MolocoExtensionsKt.describe(this.error);
            default:
                return MolocoExtensionsKt.describe(this.error);
        }
    }
}
